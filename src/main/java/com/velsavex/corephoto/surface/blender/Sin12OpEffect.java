/*
 * Splits the image along t = ptY + sin(a(s-ptX))/2 + a(s-ptX)/10, a sine wave on a sloped line,
 * where a=1+16·blur sets both the frequency and the slope. classify, weight and the shader share
 * the formula with a band of ±0.03.
 */
package com.velsavex.corephoto.surface.blender;

public class Sin12OpEffect extends BlenderBase {
    public Sin12OpEffect(){
        // The starting radius 0.25 gives a=5, a slope of 0.5.
        blurRadius = 0.25f;
        blenderName = "Sin12Op";
    }
    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        double a= 1.0f + blurR*16;
        // For example, with a=5 and s-ptX=0.1, sin(0.5)/2≈0.240 plus 0.05 puts the boundary at
        // t≈ptY+0.29. A point at t=ptY then has absV≈-0.29, class 0.
        double absV= (t - ptY) - Math.sin(a*(s-ptX))/2.0 - a/10.0*(s-ptX);
        double delta=0.03;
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
        double a = 1.0 + 16.0 * blurV;
        // Gives ramp the same value that classify computes, with half-width 0.03.
        return ramp(t - ptY - Math.sin(a * (s - ptX)) / 2.0 - a / 10.0 * (s - ptX), 0.03);
    }

    @Override
    public String getShaderCode() {
        // Between ±0.03, param grows linearly from srcTexel to desTexel. An alpha below 1 then
        // pulls the result toward white.
        return "   float a= 1.0 + 16.0*blurV;\n" +
                " float absV= (t-ptY) - sin(a*(s-ptX))/2.0 - a/10.0*(s-ptX);\n" +
                " float delta=0.03;\n" +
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
