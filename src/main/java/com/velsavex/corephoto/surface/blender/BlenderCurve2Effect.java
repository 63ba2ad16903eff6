/*
 * Splits the image along the curve s = ptX - cos(10(t-ptY))/10, which exchanges the roles of s and
 * t compared with the t-direction curve. classify and weight evaluate the curve on the CPU, and
 * getShaderCode emits the same test as GLSL.
 */
package com.velsavex.corephoto.surface.blender;

public class BlenderCurve2Effect extends BlenderBase {

    public BlenderCurve2Effect(){
        blenderName = "BlenderCurve2";
    }
    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        // With blurR=0.05, delta is 0.1. At t=ptY, absV=1+10(s-ptX), so points with s-ptX below
        // -0.11 are class 0, those between -0.11 and -0.09 are class 2, and those above -0.09 are
        // class 1.
        double absV = Math.cos((t-ptY)*10.0)+ (s-ptX)*10.0;
        // absV scales s - ptX by 10, so a half-width of 2·blurR in absV is blurR/5 in s.
        double delta= blurR * 2.0;
        if(absV< -delta){
            return 0;
        }else if(absV < delta){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // Gives ramp the same curve value that classify computes, with the half-width 2·blurV.
        return ramp(Math.cos((t - ptY) * 10.0) + (s - ptX) * 10.0, blurV * 2.0);
    }

    @Override
    public String getShaderCode() {
        // param=(absV+delta)/(2·delta) maps the band onto 0..1. For example, absV=0 gives 0.5, an
        // even mix of srcTexel and desTexel, which alpha then pulls toward white when it is below
        // 1.
        return  " float absV = cos((t-ptY)*10.0) + (s-ptX)*10.0 ;\n" +
                "float delta=blurV*2.0;\n" +
                "if(absV< -delta){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(absV < delta){\n" +
                " \tfloat param= (absV+delta)/(2.0*delta);\n" +
                " \ttexel= mix(srcTexel, desTexel, param);\n" +
                "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }
}
