/*
 * Returns a GLSL snippet, but only when hasAlpha is set. It shows a rescaled copy of the input
 * image in two circles of radius 0.225 stacked on the s=0.5 axis at t=0.25 and t=0.75. Everywhere
 * else it assigns a blurred sample from blurPixel.
 */
package com.velsavex.corephoto.surface.blender;

public class BlenderCTNUDCircleEffect extends BlenderBase {

    public BlenderCTNUDCircleEffect() {
        blenderName = "BlenderCTNUDCircle";
    }

    @Override
    public String getShaderCode() {
        String code = "";
        if (hasAlpha) {
            // Both circles span s 0.275..0.725, so (s-0.275)*2.222 maps s to about 0..1 for
            // getCoordY. The upper circle's t range starts at 0.025 and the lower one's at 0.525.
            // Only the lower circle mirrors Y, so there s=0.275 gives 1.0 instead of 0.0.
            code = "float radius1= length(textureCoordinate - vec2(0.5,0.25));\n" +
                    "float radius2= length(textureCoordinate - vec2(0.5,0.75));\n" +
                    "if(radius1<=0.225){\n" +
                    "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.025)*2.222), getCoordY((textureCoordinate.s-0.275)*2.222))).rgb; "
                    + (effectEnabled ? "texel=effect(texel);" : "") +
                    "}else if(radius2<=0.225){\n" +
                    "         texel = texture2D(inputImageTexture,vec2(getCoordX((textureCoordinate.t-0.525)*2.222), getCoordY(1.0-(textureCoordinate.s-0.275)*2.222))).rgb; "
                    + (effectEnabled ? "texel=effect(texel);" : "") +
                    "}else{texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb; texel=blurPixel();}";
        }

        return code;
    }
}
