/*
 * Separates a region around (ptX, ptY) from the rest with a ±0.1 band, using desTexel inside and
 * srcTexel outside. classify tests an ellipse whose semi-axes grow with blurR. weight and the
 * shader instead compare the product of the squared s and t offsets against c⁴, with
 * c=0.1+0.6·blurV.
 */
package com.velsavex.corephoto.surface.blender;

public class Hyperbola22Effect extends BlenderBase {

    public Hyperbola22Effect(){
        blenderName = "Hyperbola22";
        // The starting radius 0.2 gives c=0.22 for weight and the shader, and a=0.34, b=0.26 for
        // classify.
        blurRadius = 0.2f;
    }

    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        double a = 0.1 + blurR*1.2;
        double b = 0.1 + blurR*0.8;
        // Returns 1 inside the ellipse and 0 outside. For example, with blurR=0.2 at s=ptX, class
        // 2 covers |t-ptY| from about 0.247 to 0.273.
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
        double c = 0.1 + 0.6 * blurV;
        // The product is 0 on both axis lines through (ptX, ptY), so those lines always give 1,
        // the inner side. For example, blurV=0.2 gives c⁴≈0.00234, and ds=dt=0.22 gives exactly 0.
        return ramp(1.0 - (t - ptY) * (t - ptY) * (s - ptX) * (s - ptX) / (c * c * c * c), 0.1);
    }

    @Override
    public String getShaderCode() {
        // desTexel is used where the product is below 0.9·c⁴ and srcTexel where it is above
        // 1.1·c⁴, with the mix reversed in between.
        return " float c= 0.1 + 0.6*blurV;\n" +
                " float absV= (t-ptY)*(t-ptY)*(s-ptX)*(s-ptX)/(c*c*c*c) - 1.0;\n" +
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
