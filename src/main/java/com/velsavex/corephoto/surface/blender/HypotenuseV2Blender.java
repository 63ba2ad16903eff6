package com.velsavex.corephoto.surface.blender;

public class HypotenuseV2Blender extends BlenderBase{

    public HypotenuseV2Blender() {
        blenderName = "BlenderHypotenuseV2";
    }

    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        double absV = 5.0*(s-ptX) + 2.0*(t-ptY);
        // The point (ptX, ptY+0.02) gives 0.04, border; (ptX-0.02, ptY) gives -0.1, source.
        return absV < -0.05f ? 0 : (absV < 0.05f ? 2 : 1);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // With blurV 0.05, a value of 0.025 gives (0.025+0.05)/0.1 = 0.75.
        return ramp(5.0 * (s - ptX) + 2.0 * (t - ptY), blurV);
    }

    @Override
    public String getShaderCode(){
        return  " float absV = 5.0*(s-ptX) + 2.0*(t-ptY);\n" +
                "if(absV< -blurV){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(absV < blurV){\n" +
                " \tfloat param= (absV+blurV)/(2.0*blurV);\n" +
                " \ttexel= mix(srcTexel, desTexel, param);\n" +
                "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }
}
