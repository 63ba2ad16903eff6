/*
 * Supplies only a shader, so classify and weight from the base give source everywhere. With
 * hasAlpha, t1 tiles the first 0.33 of the width and t2 reads 0.25 further left; the result fades
 * from t1 to t2 around s 0.25..0.35 and back to t1 around 0.65..0.75. Without alpha it splits
 * along s at splitV, a shader variable this class does not set.
 */
package com.velsavex.corephoto.surface.blender;

public class HorizontalRepeat3Blender extends BlenderBase{

    public HorizontalRepeat3Blender() {
        blenderName = "BlenderRepeatH3";
    }

    @Override
    public String getShaderCode() {
        String code = "";
        if (hasAlpha) {
            // For example, s = 0.5 takes the else branch, where smoothstep(0.65, 0.75, 0.5) is 0,
            // so the texel is t2 read at s 0.25.
            code = "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "vec3 t1=texture2D(inputImageTexture, vec2(mod(s,0.33),t)).rgb;\n" +
                    "vec3 t2=texture2D(inputImageTexture, vec2(clamp(s-0.25, 0.0, 1.0), t)).rgb;" +
                    (effectEnabled?"t2=effect(t2);":"")+
                    "if(s<0.5){\n" +
                    "     float param=  smoothstep(0.25,0.35,s);\n" +
                    "     texel = mix(t1,t2,param);\n" +
                    " }else{\n" +
                    "     float param=  smoothstep(0.65,0.75,s);\n" +
                    "     texel = mix(t2,t1,param);\n" +
                    " }\n";
        } else {

            // param goes from 0 at splitV-blurV to 1 at splitV+blurV.
            code = "if(s<(splitV-blurV)){\n" +
                    "\t\ttexel=srcTexel;\n" +
                    "}else if(s<(splitV+blurV)){\n" +
                    " \tfloat param= (s-splitV+blurV)/(2.0*blurV);\n" +
                    "     texel= mix(srcTexel, desTexel, param);\n" +
                    "}else{\n" +
                    "\t\ttexel=desTexel;\n" +
                    "}\n";
        }
        return code;
    }
}
