/*
 * Returns a GLSL snippet, but only when hasAlpha is set. Within the band |t-0.5|<=0.2, it shows a
 * rescaled copy of the input image in two 0.4-wide squares centred at s=0.25 and s=0.75. Outside
 * that band it assigns a blurred sample from blurPixel.
 */
package com.velsavex.corephoto.surface.blender;

public class BlenderCTNLRRectEffect extends BlenderBase {

    public BlenderCTNLRRectEffect() {
        blenderName = "BlenderCTNLRRect";
    }


    @Override
    public String getShaderCode() {
        String code = "";
        if (hasAlpha) {
            // The factor 2.5 is 1/0.4 and maps each square onto 0..1. For example, in the left
            // square s=0.45 gives (0.45-0.05)*2.5=1.0, and t from 0.3 to 0.7 maps the same way
            // into getCoordX. The right square mirrors Y: s=0.55 gives 1.0 and s=0.95 gives 0.0.
            code = "float absS1= abs(textureCoordinate.s-0.25);\n" +
                    "float absS2= abs(textureCoordinate.s-0.75);\n" +
                    "float absT= abs(textureCoordinate.t-0.5);\n" +
                    "if(absT <= 0.2){\n" +
                    "     if(absS1<=0.2){\n" +
                    "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.3)*2.5), getCoordY((textureCoordinate.s-0.05)*2.5))).rgb; \n" + (effectEnabled ?
                    "texel=effect(texel);" : "") +
                    "     } else if(absS2<=0.2){\n" +
                    "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.3)*2.5), getCoordY(1.0-(textureCoordinate.s-0.55)*2.5))).rgb; \n" +
                    (effectEnabled ? "texel=effect(texel);" : "") +
                    "     } }else{texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb; texel=blurPixel();}\n";
        }

        return code;
    }
}
