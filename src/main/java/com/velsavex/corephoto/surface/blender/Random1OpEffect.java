/*
 * Splits the image along t = ptY + (2(s-ptX))²/6 + sin(c(s-ptX))/6, a parabola with a sine ripple
 * whose frequency c=1+136·blur grows with the blur setting. classify, weight and the shader share
 * the formula with a fixed band of ±0.03.
 */
package com.velsavex.corephoto.surface.blender;

public class Random1OpEffect extends BlenderBase {

    public Random1OpEffect(){
        // The starting radius 0.25 gives c=35.
        blurRadius = 0.25f;
        blenderName = "Random1Op";
    }

    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        double c= 1.0f + 136.0f*blurR;
        // For example, with c=35 and s-ptX=0.1, the parabola term is 0.04/6≈0.0067 and the sine
        // term is sin(3.5)/6≈-0.0585. The boundary there lies near t=ptY-0.052, so a point at
        // t=ptY gives absV≈0.052, class 1.
        double absV= (t-ptY) - (2.0f*(s-ptX))*(2.0f*(s-ptX))/6.0f - Math.sin(c*(s-ptX))/6.0 ;
        double delta=0.03f;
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
        // Gives ramp the same value that classify computes, with half-width 0.03.
        return ramp(t - ptY - (2.0 * ds) * (2.0 * ds) / 6.0 - Math.sin((1.0 + 136.0 * blurV) * ds) / 6.0, 0.03);
    }

    @Override
    public String getShaderCode() {
        // The sine term's amplitude is 1/6, so the boundary ripples up to about 0.167 either side
        // of the parabola, far wider than the ±0.03 blend band.
        return "float c=1.0 + 136.0*blurV;\n" +
                " float absV= (t-ptY) - (2.0*(s-ptX))*(2.0*(s-ptX))/6.0 - sin(c*(s-ptX))/6.0 ;\n" +
                "float delta=0.03;\n" +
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
