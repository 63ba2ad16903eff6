/*
 * Separates an ellipse around (ptX, ptY) from the rest, with semi-axes a=0.1+1.2·blur in s and
 * b=0.1+0.8·blur in t and a fixed ±0.1 band in the normalized value. Inside the ellipse gets
 * desTexel and outside gets srcTexel, the reverse of the open-curve blenders here. classify,
 * weight and the shader use the same ellipse.
 */
package com.velsavex.corephoto.surface.blender;

public class Hyperbola21Effect extends BlenderBase {

    public Hyperbola21Effect(){
        blenderName = "Hyperbola21";
        // The starting radius 0.25 gives semi-axes a=0.4 and b=0.3.
        blurRadius = 0.25f;
    }

    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        double a = 0.1 + blurR*1.2;
        double b = 0.1 + blurR*0.8;
        // Values inside the ellipse are negative, so classify returns 1 inside and 0 outside. For
        // example, with blurR=0.25 on the line t=ptY, class 2 spans |s-ptX| from about 0.38 to
        // 0.42.
        double absV= (t-ptY)*(t-ptY)/(b*b) + (s-ptX)*(s-ptX)/(a*a) - 1.0;
        double delta=0.1;
        if(absV< -delta){
            return 1;
        }else if(absV < delta){
            return 2;
        }else{
            return 0;
        }

    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        double a = 0.1 + 1.2 * blurV, b = 0.1 + 0.8 * blurV;
        // Negates the value as 1 minus the sum, so it rises toward the centre. ramp gets a fixed
        // half-width of 0.1 rather than a multiple of blurV.
        return ramp(1.0 - (t - ptY) * (t - ptY) / (b * b) - (s - ptX) * (s - ptX) / (a * a), 0.1);
    }

    @Override
    public String getShaderCode() {
        // The mix arguments are reversed: param 0 at absV=-0.1 gives desTexel and param 1 at +0.1
        // gives srcTexel, so desTexel fills the inside.
        return " float a= 0.1 + 1.2*blurV;\n" +
                " float b=0.1 + 0.8*blurV;\n" +
                " float absV= (t-ptY)*(t-ptY)/(b*b) + (s-ptX)*(s-ptX)/(a*a) - 1.0;\n" +
                "float delta=0.1;\n" +
                "if(absV<-delta){\n" +
                "\t\ttexel=desTexel;\n" +
                "}else if(absV < delta){\n" +
                " \tfloat param= (absV+delta)/(2.0*delta);\n" +
                " \ttexel= mix(desTexel, srcTexel, param);\n" +
                "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                "}else{\n" +
                "\t\ttexel=srcTexel;\n" +
                "}";
    }
}
