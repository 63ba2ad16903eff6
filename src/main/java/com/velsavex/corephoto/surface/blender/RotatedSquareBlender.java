/*
 * Supplies only an alpha shader; without alpha it returns an empty string, and classify and weight
 * from the base give source everywhere.
 */
package com.velsavex.corephoto.surface.blender;

public class RotatedSquareBlender extends BlenderBase{
    public RotatedSquareBlender() {
        blenderName = "BlenderRS";
    }

    @Override
    public String getShaderCode() {
        String code = "";
        if(hasAlpha){
            // Pixels more than 0.3 from the centre on either axis get blurPixel. Inside, s and t
            // are swapped and (x-0.2)*1.666 stretches 0.2..0.8 to about 0..1 before getCoordX and
            // getCoordY are applied.
            code ="float absT= abs(textureCoordinate.t-0.5);\n" +
                    "float absS= abs(textureCoordinate.s-0.5);\n" +
                    "if(absT > 0.3 || absS>0.3){" +
                    "texel = texture2D(inputImageTexture,vec2(coordX,coordY)).rgb; texel=blurPixel();}\n" +
                    "else{ texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.2)*1.666), getCoordY((textureCoordinate.s-0.2)*1.666))).rgb; " +
                    (effectEnabled?"texel=effect(texel);":"")+" }\n";
        }
        return code;
    }
}
