/*
 * Builds a square around (ptX, ptY) from the larger of the two axis offsets: destination inside
 * 0.25+blurV, source outside 0.3+blurV, with a 0.05 band between. Without alpha, the inner square,
 * not the band, is tinted toward white by alpha. With hasAlpha the shader is centred at 0.5
 * instead: beyond 0.35 it shows the blurred image, within 0.25 it shows the image enlarged 2x
 * about the centre, and in between it mixes the two over 0.1.
 */
package com.velsavex.corephoto.surface.blender;

public class Square2Blender extends BlenderBase {
    public Square2Blender() {
        blenderName = "BlenderRR2";
    }

    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        double absV = Math.max(Math.abs(s - ptX), Math.abs(t - ptY));
        // With ptX = ptY = 0.5 and blurV = 0.05, the point (0.7, 0.82) has absV 0.32, which falls
        // in the 0.3..0.35 band, so it is region 2.
        return absV > 0.3 + blurV ? 0 : (absV < 0.25 + blurV ? 1 : 2);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // At absV 0.25+blurV the weight is 1, at 0.275+blurV it is 0.5, and at 0.3+blurV it is 0.
        return ramp(0.275 + blurV - Math.max(Math.abs(s - ptX), Math.abs(t - ptY)), 0.025);
    }

    @Override
    public String getShaderCode() {

        String code = "";
        if (hasAlpha) {
            // The inner read (coord-0.5)*2+0.5 maps coordX 0.75 to 1.0. In the band, param =
            // 1-(absV-0.25)/0.1, so absV 0.3 gives 0.5.
            code = "float absV= max(abs(textureCoordinate.s-0.5),abs(textureCoordinate.t-0.5));\n" +
                    " if(absV>0.35){" +
                    "texel = texture2D(inputImageTexture, vec2(coordX,coordY)).rgb; texel=blurPixel();}\n" +
                    " else if(absV<0.25){" +
                    "texel = texture2D(inputImageTexture, vec2((coordX-0.5)*2.0+0.5,(coordY-0.5)*2.0+0.5)).rgb; " +
                    (effectEnabled?"texel=effect(texel);":"")+
                    " }\n" +
                    " else{" +
                    "       float param= 1.0 - (absV-0.25)/0.1;" +
                    "        vec3 srcTexel = texture2D(inputImageTexture, vec2(coordX,coordY)).rgb;" +
                    "       vec3 desTexel=  texture2D(inputImageTexture, vec2((coordX-0.5)*2.0+0.5,(coordY-0.5)*2.0+0.5)).rgb;" +
                    (effectEnabled?"desTexel=effect(desTexel);":"")+
                    "       texel= mix(srcTexel,desTexel,param); " +
                    " }\n";
        } else {
            // param is 1 at 0.25+blurV and 0 at 0.3+blurV.
            code = "float absV= max(abs(textureCoordinate.s-ptX),abs(textureCoordinate.t-ptY));\n" +
                    "if(absV>0.3+blurV){texel=srcTexel;}\n" +
                    "else if(absV<0.25+blurV){" +
                    "       texel=desTexel; " +
                    "    texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n " +
                    "}\n" +
                    "else{" +
                    "    float param= 1.0 - (absV-0.25-blurV)/0.05;" +
                    "     texel= mix(srcTexel,desTexel,param); " +
                    "}\n";
        }
        return code;
    }
}
