/*
 * Places a horizontal band of destination centred on ptY, with half-height 0.1+blurV/2 and a
 * 0.06-wide linear edge on each side; source lies above and below it. With hasAlpha the shader
 * instead leaves the image (optionally through effect) within 0.3 of the vertical centre and blurs
 * the rest. classify uses a fixed 0.05 where weight and the shader take blurV, so the three agree
 * only at that width.
 */
package com.velsavex.corephoto.surface.blender;

public class HorizontalRectBlender extends BlenderBase{

    public HorizontalRectBlender() {
        blenderName = "BlenderRectH";
    }

    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        // With ptY = 0.5 the cut points are 0.345, 0.405, 0.595 and 0.655, giving regions 0, 2, 1,
        // 2, 0 from top to bottom.
        return t < ptY - 0.1 - 0.05f/2 - 0.03 ? 0 : (t < (ptY - 0.1 - 0.05f/2) + 0.03 ? 2 :
                (t < ptY + 0.1 + 0.05f/2 - 0.03 ? 1 : (t < (0.05f/2 + (ptY + 0.1)) + 0.03 ? 2 : 0)));
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // With ptY = 0.5, blurV = 0.05 and t = 0.625, the argument is 0, so the weight is 0.5, the
        // middle of the lower edge.
        return ramp(0.1 + blurV / 2.0 - Math.abs(t - ptY), 0.03);
    }

    @Override
    public String getShaderCode() {
        String codes ="";
        if(hasAlpha){
            // This branch ignores ptY and blurV; only textureCoordinate.t and the fixed 0.3 decide
            // between blurPixel and the image.
            codes = "float absV= abs(textureCoordinate.t-0.5);\n" +
                    "texel = texture2D(inputImageTexture,vec2(coordX,coordY)).rgb;\n" +
                    "if(absV > 0.3){texel=blurPixel();}\n" +
                    "else{" +
                    (effectEnabled?"texel=effect(texel);":"")+
                    " }\n";
        }else{
            // Each edge spans v2-v1 = v4-v3 = 0.06, so param runs from 0 to 1; the lower edge
            // mixes source toward destination and the upper edge reverses the mix with 1.0-param.
            codes = "float v1= ptY-0.1-blurV/2.0-0.03;\n" +
                    "float v2=ptY-0.1-blurV/2.0+0.03;\n" +
                    "float v3=ptY+0.1+blurV/2.0-0.03;\n" +
                    "float v4=ptY+0.1+blurV/2.0+0.03;\n" +
                    "if(t<v1){" +
                    "texel=srcTexel;" +
                    "}\n" +
                    "else if(t<v2){" +
                    "   float param= (t-v1)/0.06;\n" +
                    "   texel=mix(srcTexel, desTexel, param);\n" +
                    "}\n" +
                    "else if(t<v3){" +
                    "texel=desTexel; " +
                    "}\n" +
                    "else if(t<v4){" +
                    "   float param= (t-v3)/0.06;\n" +
                    "   texel=mix(srcTexel, desTexel, 1.0-param);\n" +
                    "}\n" +
                    "else{" +
                    "texel=srcTexel;" +
                    "}\n";
        }
        return codes;
    }
}
