/*
 * Splits the image along the cubic t = ptY + (a·(s-ptX))³, where a=1+16·blur sets the steepness.
 * classify, weight and the shader compute the same signed offset in t and use a fixed band of
 * ±0.02.
 */
package com.velsavex.corephoto.surface.blender;

public class Inverse1OpEffect extends BlenderBase {

    public Inverse1OpEffect(){
        blenderName = "Inverse1Op";
        // The starting radius 0.1 gives a steepness of 2.6.
        blurRadius = 0.1f;
    }
    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        double a= 1+blurR*16;
        // Math.pow accepts a negative base with the integer exponent 3, so the curve is defined
        // left of ptX too. For example, a=2.6 and s-ptX=-0.1 give -0.017576, so a point at t=ptY
        // yields absV≈0.0176, class 2.
        double absV= t - ptY - Math.pow(a*(s-ptX), 3);
        double delta=0.02;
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
        // Multiplies x·x·x directly, as the shader does, and gives ramp the half-width 0.02.
        double x = (1 + 16 * blurV) * (s - ptX);
        return ramp(t - ptY - x * x * x, 0.02);
    }

    @Override
    public String getShaderCode() {
        // With delta fixed at 0.02 the blend band is 0.04 wide in t whatever blurV is; blurV only
        // changes the steepness.
        return " float c= 1.0 + 16.0*blurV;\n" +
                // the cube as a product: pow() is undefined for a negative base
                "float x= c*(s-ptX);\n" +
                "float absV= (t-ptY) - x*x*x ;\n" +
                "float delta=0.02;\n" +
                "if(absV<-delta){\n" +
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
