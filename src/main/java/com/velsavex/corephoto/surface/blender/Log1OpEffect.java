/*
 * Splits the image along the curve t = ptY - ln(5(s-ptX)+0.5), which exists only where s-ptX >
 * -0.1; left of that, points are forced to the source side. classify, weight and the shader share
 * the formula with a band half-width of 2·blur.
 */
package com.velsavex.corephoto.surface.blender;

public class Log1OpEffect extends BlenderBase {

    public Log1OpEffect(){
        blenderName = "Log1Op";
    }
    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        double absV=0;
        double delta=2.0*blurR;
        // Presetting absV to -delta-1 puts it below -delta, so where the log is undefined the
        // point is class 0. For example, s-ptX=-0.2 gives ss=-0.5.
        absV=-delta-1.0;
        double ss=5.0f*(s-ptX)+0.5;
        if(ss>0){
            // At s=ptX, ss=0.5 and ln 0.5≈-0.693, so the boundary there is at t≈ptY+0.693.
            absV= (t-ptY) + Math.log(ss);
        }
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
        double ss = 5.0 * (s - ptX) + 0.5;
        // Substitutes -1.0 where ss<=0; that value lies below -2·blurV only while blurV is under
        // 0.5.
        return ramp(ss > 0 ? t - ptY + Math.log(ss) : -1.0, blurV * 2.0);
    }

    @Override
    public String getShaderCode() {
        // The shader presets absV as classify does, so log is called only when ss is positive,
        // since GLSL log is undefined at or below zero.
        return "float delta=blurV*2.0;\n" +
                "float absV = -delta-1.0;\n" +
                " float ss=5.0*(s-ptX)+0.5;\n" +
                " if(ss>0.0){ absV= (t-ptY) + log(ss); }\n" +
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
