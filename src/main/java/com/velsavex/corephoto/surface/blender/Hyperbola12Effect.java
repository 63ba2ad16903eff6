/*
 * Divides the image by a hyperbola that opens along s around (ptX, ptY). classify derives its own
 * semi-axes a and b and its delta from blurR. weight and the shader use a=(blurV+0.1)/1.5, a fixed
 * t divisor of 0.01 and a band half-width of blurV+1.
 */
package com.velsavex.corephoto.surface.blender;

public class Hyperbola12Effect extends BlenderBase {

    public Hyperbola12Effect(){
        blenderName = "Hyperbola12";
    }

    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        // For blurR=0.1, a=0.22, b=0.18 and delta=0.15. On the line t=ptY, absV=(s-ptX)²/0.0484-1,
        // so class 2 spans |s-ptX| from about 0.203 to 0.236. Nearer points are class 0 and
        // farther points are class 1.
        double a = 0.1 + blurR*1.2;
        double b = 0.1 + blurR*0.8;
        double absV= -(t-ptY)*(t-ptY)/(b*b) + (s-ptX)*(s-ptX)/(a*a)-1.0;
        double delta=0.1+blurR*0.5;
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
        double a = (blurV + 0.1) / 1.5;
        // This value equals the shader's absV. For example, blurV=0.2 gives a=0.2, so at t=ptY
        // with s-ptX=0.2 the value is 0, and ramp gets a half-width of 1.2.
        return ramp((s - ptX) * (s - ptX) / (a * a) - (t - ptY) * (t - ptY) / 0.01 - 1.0, blurV + 1.0);
    }

    @Override
    public String getShaderCode() {
        // With delta=blurV+1, param=(absV+delta)/(2·delta) puts absV=0 at param 0.5, halfway from
        // srcTexel to desTexel.
        return " float a= (blurV+0.1)/1.5;\n" +
                " float absV= -(t-ptY)*(t-ptY)/0.01 + (s-ptX)*(s-ptX)/(a*a)-1.0;\n" +
                "float delta=blurV+1.0;\n" +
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
