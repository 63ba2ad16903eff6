/*
 * Uses the sign of (s-ptX)(t-ptY): the two quadrants where both offsets share a sign are
 * destination and the other two are source. The band has half-width blurV/25 in weight and the
 * shader, and a fixed 0.002 in classify.
 */
package com.velsavex.corephoto.surface.blender;

public class Split3Blender extends BlenderBase{
    public Split3Blender() {
        blenderName = "BlenderSplit3";
    }

    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        double absV = (s-ptX)*(t-ptY);
        double delta = 0.05f/25.0;
        return absV < -delta ? 0 : (absV < delta ? 2 : 1);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // With blurV 0.05 the delta is 0.002; the offset (0.1, 0.01) gives 0.001, so the weight is
        // 0.003/0.004 = 0.75.
        return ramp((s - ptX) * (t - ptY), blurV / 25.0);
    }

    @Override
    public String getShaderCode() {
        return  " float absV = (s-ptX)*(t-ptY);\n" +
                "float delta=blurV/25.0;\n" +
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
