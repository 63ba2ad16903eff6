/*
 * Splits the image along a closed polar curve around (ptX, ptY) with radius (2+b·cos θ)/8, where
 * b=20·blur and θ is the atan of the offset slope. Points inside get srcTexel and points outside
 * get desTexel, with a fixed band of ±0.03 in distance. classify, weight and the shader compute
 * the same value.
 */
package com.velsavex.corephoto.surface.blender;

public class Polar1Effect extends BlenderBase {

    public Polar1Effect(){
        // The starting radius 0.25 gives b=5, so the curve's radius runs from 0.25 near the
        // vertical direction to 0.875 level with the point.
        blurRadius = 0.25f;
        blenderName = "Polar1";
    }

    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        float b= 0.0f + 20.0f* blurR;

        double r= Math.sqrt((s-ptX)*(s-ptX) + (t-ptY)*(t-ptY));
        double angle=0.0;
        // atan of the slope lies between -π/2 and π/2, so cos(angle) is never negative and the
        // curve is symmetric about both axes through (ptX, ptY). On the line s=ptX the division is
        // skipped and angle stays 0, giving the full (2+b)/8 radius there. Points just beside that
        // line approach the 2/8 radius.
        if(s-ptX != 0)
            angle = Math.atan((t-ptY)/(s-ptX));

        // For example, with blurR=0.25 and a point 0.5 to the right, angle is 0 and the curve's
        // radius is 0.875. So absV=-0.375 and the point is class 0.
        double absV= r - (2.0 + b*Math.cos(angle))/8.0;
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
        double ds = s - ptX, dt = t - ptY;
        double angle = ds != 0 ? Math.atan(dt / ds) : 0;
        // Applies the same guard on ds as classify and passes ramp the distance minus the polar
        // radius, with half-width 0.03.
        return ramp(Math.sqrt(ds * ds + dt * dt) - (2.0 + 20.0 * blurV * Math.cos(angle)) / 8.0, 0.03);
    }

    @Override
    public String getShaderCode() {
        return " float b= 0.0+ 20.0*blurV;\n" +
                "float r= sqrt((s-ptX)*(s-ptX) + (t-ptY)*(t-ptY));\n" +
                "float angle=0.0;\n" +
                "if(s-ptX != 0.0){ angle = atan((t-ptY)/(s-ptX));}\n" +
                "float absV= r - (2.0 + b*cos(angle))/8.0;\n" +
                "float delta=0.03;\n" +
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
