/*
 * Splits the image along t = ptY - 0.33·sin(20(s-ptX))/(20(s-ptX)), a decaying sine curve.
 * classify, weight and the shader share the formula with a band half-width of 2·blur.
 */
package com.velsavex.corephoto.surface.blender;

public class Sin11OpEffect extends BlenderBase {

    public Sin11OpEffect(){
        blenderName = "Sin11Op";
    }

    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        double absV= 0.0;
        // The quotient cannot be formed at s=ptX, so absV stays 0 on that line for every t. Each
        // point there is class 2 whenever delta is positive.
        if((s-ptX)!=0) {
            // For example, s-ptX=0.05 gives 20·0.05=1 and sin 1≈0.841, so the term is ≈0.278 and
            // the boundary sits at t≈ptY-0.278.
            absV = (t - ptY) + 0.33 * Math.sin(20*(s-ptX))/(20*(s-ptX));
        }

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
        double ds = s - ptX;
        // Passes 0 on the line s=ptX, as classify does, with half-width 2·blurV.
        return ramp(ds != 0 ? t - ptY + 0.33 * Math.sin(20 * ds) / (20 * ds) : 0, blurV * 2.0);
    }

    @Override
    public String getShaderCode() {
        // The shader repeats the guard, so GLSL never divides by zero on the line s=ptX.
        return " float absV =0.0;\n" +
                " if(s-ptX!=0.0){ absV= (t-ptY) + 0.33*sin(20.0*(s-ptX))/(20.0*(s-ptX)); }\n" +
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
