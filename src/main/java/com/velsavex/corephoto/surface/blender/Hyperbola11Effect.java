/*
 * Divides the image by a hyperbola that opens along t around (ptX, ptY), with srcTexel on one side
 * and desTexel on the other. classify divides both squared offsets by 0.01. weight and the shader
 * divide the s term by a², where a=(blurV+0.1)/1.5, and use a band half-width of blurV+1.
 */
package com.velsavex.corephoto.surface.blender;

public class Hyperbola11Effect extends BlenderBase {

    public Hyperbola11Effect(){
        blenderName = "Hyperbola11";
    }

    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        // At s=ptX, absV=(t-ptY)²/0.01-1, which is 0 at |t-ptY|=0.1 and never below -1. With
        // blurR=0.1 delta is 1.1, so class 0 cannot occur on that line. Class 2 holds while
        // (t-ptY)² is under 0.021, that is |t-ptY| below about 0.145.
        double absV= (t-ptY)*(t-ptY)/0.01 - (s-ptX)*(s-ptX)/0.01-1.0;
        double delta=1.0 + blurR;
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
        // For example, blurV=0.2 gives a=0.2. A point 0.2 off in s and level in t then yields
        // 0-1-1=-2, which is passed to ramp with half-width 1.2.
        double a = (blurV + 0.1) / 1.5;
        return ramp((t - ptY) * (t - ptY) / 0.01 - (s - ptX) * (s - ptX) / (a * a) - 1.0, blurV + 1.0);
    }

    @Override
    public String getShaderCode() {
        // The shader repeats weight's formula. It uses srcTexel below -delta and desTexel above
        // delta, a linear mix in between, and then pulls the result toward white by alpha.
        return " float a= (blurV+0.1)/1.5;\n" +
                " float absV= (t-ptY)*(t-ptY)/0.01 - (s-ptX)*(s-ptX)/(a*a)-1.0;\n" +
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
