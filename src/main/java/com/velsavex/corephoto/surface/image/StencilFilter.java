/*
 * Marks pixels whose stencil texture blue value equals iValue, drawing them white with that blue
 * value as alpha.
 */
package com.velsavex.corephoto.surface.image;

import com.velsavex.corephoto.surface.filter.stencil.StencilBase;

/**
 * keeps only the pixels whose stencil value matches iValue.
 */
public class StencilFilter extends StencilBase {

    /**
     * The 0.00195 tolerance is just under half an 8-bit step (1/255 ≈ 0.0039). With iValue
     * 128/255, only a blue of 128 passes, while 127 and 129 are discarded.
     */
    public static String stencilShader = "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float iValue;\n" +
            "void main() { \n" +
            " float stencilAlpha =  texture2D(inputImageTexture,textureCoordinate).b;\n" +
            " if(abs(iValue-stencilAlpha)<0.00195){gl_FragColor= vec4(1.0, 1.0, 1.0, stencilAlpha);}else{discard;} \n" +
            "}\n";

    @Override
    protected String getFragmentShader(){
        return stencilShader;
    }
}
