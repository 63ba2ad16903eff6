package com.velsavex.corephoto.surface.blender;

public class HypotenuseH2Blender extends BlenderBase{

    public HypotenuseH2Blender() {
        blenderName = "BlenderHypotenuseH2";
    }

    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        double absV = (2.0*(s-ptX) - 5.0*(t-ptY));
        // The point (ptX+0.1, ptY) gives 0.2, region 1; (ptX, ptY+0.01) gives -0.05, which is not
        // below -0.05, so it is border.
        return absV < -0.05f ? 0 : (absV < 0.05f ? 2 : 1);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // Same value and width as the shader's param, so this weight equals param in the band and
        // 0 or 1 outside it.
        return ramp(2.0 * (s - ptX) - 5.0 * (t - ptY), blurV);
    }

    @Override
    public String getShaderCode(){
        return  " float absV = 2.0*(s-ptX) - 5.0*(t-ptY);\n" +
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
