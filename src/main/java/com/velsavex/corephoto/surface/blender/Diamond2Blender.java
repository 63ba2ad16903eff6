/*
 * Builds a diamond of destination around (ptX, ptY) from the L1 distance |s-ptX| + |t-ptY|.
 * Destination lies inside 0.25+blurV and source outside 0.3+blurV, with a 0.05-wide mixed band
 * between them; the constructor widens the blur radius to 0.1.
 */
package com.velsavex.corephoto.surface.blender;

public class Diamond2Blender extends BlenderBase{

    public Diamond2Blender() {
        blenderName = "BlenderRP2";
        blurRadius = 0.1f;
    }

    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        double absV = Math.abs(s-ptX) + Math.abs(t-ptY);
        // With ptX = ptY = 0.5 and blurV = 0.1, the point (0.7, 0.6) has absV 0.3, which is below
        // 0.35, so it is region 1.
        return absV > 0.3 + blurV ? 0 : (absV < 0.25 + blurV ? 1 : 2);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // The midline 0.275+blurV with half-width 0.025 gives weight 1 at 0.25+blurV and 0 at
        // 0.3+blurV, matching the shader's param.
        return ramp(0.275 + blurV - Math.abs(s - ptX) - Math.abs(t - ptY), 0.025);
    }

    @Override
    public String getShaderCode() {
        // Only the inner branch tints the destination toward white by alpha; in the band, param
        // falls from 1 to 0 across the 0.05 width.
        return "float absV= abs(textureCoordinate.s-ptX) + abs(textureCoordinate.t-ptY);\n" +
                "if(absV>0.3+blurV){texel=srcTexel;}\n" +
                "else if(absV<0.25+blurV){" +
                "      texel=desTexel; " +
                "    texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n " +
                "}\n" +
                "else{" +
                "    float param= 1.0 - (absV-0.25-blurV)/0.05;" +
                "     texel= mix(srcTexel,desTexel,param); " +
                "}\n";
    }
}
