/*
 * Places a vertical band of destination centred on ptX, with half-width 0.1+blurV/2 and a
 * 0.06-wide linear edge on each side; source lies left and right of it. With hasAlpha the shader
 * instead leaves the image (optionally through effect) within 0.3 of the horizontal centre and
 * blurs the rest. classify uses a fixed 0.05 where weight and the shader take blurV, so the three
 * agree only at that width.
 */
package com.velsavex.corephoto.surface.blender;

public class VerticalRectBlender extends BlenderBase{


    public VerticalRectBlender() {
        blenderName = "BlenderRectV";
    }

    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
            // With ptX = 0.5 the cut points are 0.345, 0.405, 0.595 and 0.655, giving regions 0,
            // 2, 1, 2, 0 from left to right.
            return s < ptX - 0.1 - 0.05f/2 - 0.03 ? 0 : (s < (ptX - 0.1 - 0.05f/2) + 0.03 ? 2 :
                    (s < ptX + 0.1 + 0.05f/2 - 0.03 ? 1 : (s < (0.05f/2 + (ptX + 0.1)) + 0.03 ? 2 : 0)));
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // With ptX = 0.5, blurV = 0.05 and s = 0.375, the argument is 0, so the weight is 0.5, the
        // middle of the left edge.
        return ramp(0.1 + blurV / 2.0 - Math.abs(s - ptX), 0.03);
    }

    @Override
    public String getShaderCode() {
        String codes ="";
        if(hasAlpha){
            // This branch ignores ptX and blurV; only textureCoordinate.s and the fixed 0.3 decide
            // between blurPixel and the image.
            codes = "float absV= abs(textureCoordinate.s-0.5);\n" +
                    "texel = texture2D(inputImageTexture,vec2(coordX,coordY)).rgb;\n" +
                    "if(absV > 0.3){texel=blurPixel();}\n" +
                    "else{" +
                    (effectEnabled?"texel=effect(texel);":"")+
                    " }\n";
        }else{
            // Each edge is 0.06 wide, so (s-v1)/0.06 and (s-v3)/0.06 run from 0 to 1; the right
            // edge reverses the mix so destination fades back to source.
            codes = "float v1= ptX-0.1-blurV/2.0-0.03;\n" +
                    "float v2=ptX-0.1-blurV/2.0+0.03;\n" +
                    "float v3=ptX+0.1+blurV/2.0-0.03;\n" +
                    "float v4=ptX+0.1+blurV/2.0+0.03;\n" +
                    "if(s<v1){" +
                    "texel=srcTexel;" +
                    "}\n" +
                    "else if(s<v2){" +
                    "   float param= (s-v1)/0.06;\n" +
                    "   texel=mix(srcTexel, desTexel, param);\n" +
                    "}\n" +
                    "else if(s<v3){" +
                    "texel=desTexel; " +
                    "}\n" +
                    "else if(s<v4){" +
                    "   float param= (s-v3)/0.06;\n" +
                    "   texel=mix(srcTexel, desTexel, 1.0-param);\n" +
                    "}\n" +
                    "else{" +
                    "texel=srcTexel;" +
                    "}\n";
        }
        return codes;
    }
}
