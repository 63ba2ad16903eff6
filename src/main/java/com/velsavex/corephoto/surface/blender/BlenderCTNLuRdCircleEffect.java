/*
 * Returns a GLSL snippet, but only when hasAlpha is set. It places two circles of radius 0.225 on
 * a diagonal, centred at (0.75,0.25) and (0.25,0.75) in (s,t), each showing a rescaled copy of the
 * input image. Everywhere else it assigns a blurred sample from blurPixel.
 */
package com.velsavex.corephoto.surface.blender;

public class BlenderCTNLuRdCircleEffect extends BlenderBase {

    public BlenderCTNLuRdCircleEffect() {
        blenderName = "BlenderCTNLuRdCircle";
    }

    @Override
    public String getShaderCode() {
        String code = "";
        if (hasAlpha) {
            // The first circle covers s 0.525..0.975 and t 0.025..0.475. Subtracting those lower
            // edges and multiplying by 2.222 maps each span to about 0..1; for example, t=0.475
            // gives 0.45*2.222≈1.0. Here t drives getCoordX and s drives getCoordY, and the second
            // circle flips Y with 1.0 minus the result.
            code = "float radius1= length(textureCoordinate - vec2(0.75,0.25));\n" +
                    "float radius2= length(textureCoordinate - vec2(0.25,0.75));\n" +
                    "if(radius1<=0.225){\n" +
                    "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.025)*2.222), getCoordY((textureCoordinate.s-0.525)*2.222))).rgb; "
                    + (effectEnabled ? "texel=effect(texel);" : "") +
                    "}else if(radius2<=0.225){\n" +
                    "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.525)*2.222), getCoordY(1.0-(textureCoordinate.s-0.025)*2.222))).rgb; "
                    + (effectEnabled ? "texel=effect(texel);" : "") +
                    "}else{texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb; texel=blurPixel();}";
        }

        return code;
    }
}
