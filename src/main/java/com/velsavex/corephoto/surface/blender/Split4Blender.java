/*
 * Uses the sign of dx^2 + 4 dx dy - dy^2, where dx = s-ptX and dy = t-ptY. Its zero set is the two
 * lines through (ptX, ptY) with dx/dy = -2 ± sqrt(5), which splits the frame into alternating
 * source and destination wedges. The band has half-width blurV/10, which is 0.001 at the
 * constructor's blurRadius of 0.01; classify uses a fixed 0.005.
 */
package com.velsavex.corephoto.surface.blender;

public class Split4Blender extends BlenderBase{
    public Split4Blender() {
        blurRadius = 0.01f;
        blenderName = "BlenderSplit4";
    }
    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        double absV = (s-ptX)*(s-ptX) + 4.0*(s-ptX)*(t-ptY) - (t-ptY)*(t-ptY);
        double delta = 0.05f/10.0;
        // For example, the offset (0.01, 0) gives 0.0001, inside the band, so it is region 2.
        return absV < -delta ? 0 : (absV < delta ? 2 : 1);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // With blurV 0.01 the offset (0.1, 0) gives 0.01, well past 0.001, so the weight is 1.
        return ramp((s - ptX) * (s - ptX) + 4.0 * (s - ptX) * (t - ptY) - (t - ptY) * (t - ptY), blurV / 10.0);
    }

    @Override
    public String getShaderCode() {
        return  " float absV = (s-ptX)*(s-ptX) + 4.0*(s-ptX)*(t-ptY) - (t-ptY)*(t-ptY);\n" +
                "float delta=blurV/10.0;\n" +
                "if(absV< -delta){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(absV < delta){\n" +
                " \tfloat param= (absV+delta)/(2.0*delta);\n" +
                " \ttexel= mix(srcTexel, desTexel, param);\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }
}
