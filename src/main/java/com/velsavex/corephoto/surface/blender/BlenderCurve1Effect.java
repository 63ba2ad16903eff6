/*
 * Splits the image along the curve t = ptY - cos(10(s-ptX))/10 into a source side and a
 * destination side, with a soft band between them. classify and weight evaluate that curve on the
 * CPU, and getShaderCode returns the same test as GLSL.
 */
package com.velsavex.corephoto.surface.blender;

public class BlenderCurve1Effect extends BlenderBase {

    public BlenderCurve1Effect(){
        blenderName = "BlenderCurve1";
    }

    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        // Points with absV below -delta are class 0, points within ±delta are class 2, and points
        // above delta are class 1. For example, with blurR=0.05 delta is 0.1, and at s=ptX
        // absV=1+10(t-ptY). So class 2 holds only for t-ptY between -0.11 and -0.09.
        double absV = Math.cos((s-ptX)*10.0)+ (t-ptY)*10.0;
        // absV scales t - ptY by 10, so a half-width of 2·blurR in absV is blurR/5 in t.
        double delta=blurR*2.0;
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
        // Hands ramp the same curve value that classify computes, with the half-width 2·blurV.
        return ramp(Math.cos((s - ptX) * 10.0) + (t - ptY) * 10.0, blurV * 2.0);
    }

    @Override
    public String getShaderCode() {
        // Inside the band, param rises linearly from 0 at absV=-delta to 1 at +delta, so mix moves
        // from srcTexel to desTexel. The result is then mixed with white by alpha: alpha 1 keeps
        // the blend and alpha 0 gives pure white. Outside the band, srcTexel or desTexel is used
        // unchanged.
        return  " float absV = cos((s-ptX)*10.0) + (t-ptY)*10.0 ;\n" +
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
