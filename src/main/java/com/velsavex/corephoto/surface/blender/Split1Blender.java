/*
 * Splits the frame with the pair of diagonals (s-ptX)^2 = (t-ptY)^2 through (ptX, ptY). Where the
 * horizontal offset dominates the result is source, and where the vertical offset dominates it is
 * destination. The mixed band has half-width blurV/10 in classify, weight and the shader alike.
 */
package com.velsavex.corephoto.surface.blender;

public class Split1Blender extends BlenderBase{

    public Split1Blender() {
        blenderName = "BlenderSplit1";
    }
    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        double absV = (s-ptX)*(s-ptX) - (t-ptY)*(t-ptY);
        // With blurV 0.05 the delta is 0.005; the offset (0.1, 0.05) gives 0.01-0.0025 = 0.0075,
        // above delta, so it is region 0.
        return absV > blurV/10.0 ? 0 : (absV < -blurV/10.0 ? 1 : 2);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // The terms are swapped relative to the shader's absV, so this equals its 1.0-param, which
        // is 1 on the destination side.
        return ramp((t - ptY) * (t - ptY) - (s - ptX) * (s - ptX), blurV / 10.0);
    }

    @Override
    public String getShaderCode() {
        // param runs from 0 at absV = -blurV/10 to 1 at +blurV/10 and is applied reversed.
        return  "float absV= (s-ptX)*(s-ptX) - (t-ptY)*(t-ptY);\n" +
                "if(absV> blurV/10.0){" +
                "texel=srcTexel;" +
                "}\n" +
                "else if(absV< -blurV/10.0){" +
                "texel=desTexel; " +
                "}\n" +
                "else{" +
                "    float param= (absV+blurV/10.0)/(blurV/5.0);" +
                "      texel= mix(srcTexel,desTexel,1.0-param);" +
                "    //texel=vec3(1.0,1.0,1.0);\n" +
                "}\n";
    }
}
