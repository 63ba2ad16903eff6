/*
 * Builds a disk around (ptX, ptY) from the Euclidean distance: destination inside radius
 * 0.25+blurV, source outside 0.3+blurV, with a 0.05 band between them that alpha tints toward
 * white. With hasAlpha the shader is centred at 0.5 instead: beyond 0.35 it shows the blurred
 * image, within 0.25 it shows the image enlarged by 1.43 about the centre, and in between it mixes
 * the two over a width of 0.1. Only the alpha shader depends on effectEnabled.
 */
package com.velsavex.corephoto.surface.blender;

public class RoundCorner2Blender extends BlenderBase {
    public RoundCorner2Blender() {
        blenderName = "BlenderRC2";
    }

    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        double absV = Math.sqrt((s - ptX) * (s - ptX) + (t - ptY) * (t - ptY));
        // With ptX = ptY = 0.5 and blurV = 0.05, the point (0.8, 0.5) has radius 0.3, which lies
        // between 0.3 and 0.35, so it is region 2.
        return absV > 0.3 + blurV ? 0 : (absV < 0.25 + blurV ? 1 : 2);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // At radius 0.25+blurV the weight is 1, at 0.275+blurV it is 0.5, and at 0.3+blurV it is
        // 0.
        return ramp(0.275 + blurV - Math.sqrt((s - ptX) * (s - ptX) + (t - ptY) * (t - ptY)), 0.025);
    }

    @Override
    public String getShaderCode() {

        String codes;
        if (hasAlpha) {
            // The inner read (coord-0.5)*1.43+0.5 maps coordX 0.75 to 0.8575. In the band, param =
            // 1-(radius-0.25)/0.1, so radius 0.3 mixes half and half.
            codes = " float radius=length(textureCoordinate-0.5);\n" +
                    " if(radius>0.35){" +
                    "texel = texture2D(inputImageTexture, vec2(coordX,coordY)).rgb; " +
                    "texel=blurPixel();}\n" +
                    "else if(radius<0.25){" +
                    "texel = texture2D(inputImageTexture, vec2((coordX-0.5)*1.43+0.5, (coordY-0.5)*1.43+0.5)).rgb; " +
                       (effectEnabled?"texel=effect(texel);":"")+
                    " }\n" +
                    "else {" +
                    "       vec3 srcTexel=texture2D(inputImageTexture, vec2(coordX,coordY)).rgb;" +
                    "        vec3 desTexel=texture2D(inputImageTexture, vec2((coordX-0.5)*1.43+0.5, (coordY-0.5)*1.43+0.5)).rgb;" +
                    (effectEnabled?"desTexel=effect(desTexel);":"")+
                    "       float param= 1.0 - (radius-0.25)/0.1;" +
                    "        texel= mix(srcTexel,desTexel,param); }\n";
        } else {
            // param is 1 at 0.25+blurV and 0 at 0.3+blurV; only this band is tinted toward white
            // by alpha.
            codes = " float radius=length(textureCoordinate-vec2(ptX,ptY));\n" +
                    " if(radius>0.3+blurV){texel = srcTexel; }\n" +
                    "else if(radius<0.25+blurV){" +
                    "       texel = desTexel; " +
                    " }\n" +
                    "else {" +
                    "       float param= 1.0 - (radius-0.25-blurV)/0.05;" +
                    "        texel= mix(srcTexel,desTexel,param);" +
                    "      texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                    "}\n";
        }
        return codes;
    }
}
