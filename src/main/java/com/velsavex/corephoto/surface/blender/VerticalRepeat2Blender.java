/*
 * Splits the frame at column ptX: source to the left, destination to the right, with a linear band
 * of half-width blurV that alpha tints toward white. With hasAlpha the shader instead blends two
 * copies of the image shifted 0.2 up and down, moving from one to the other as t goes from 0.3 to
 * 0.7. classify uses a fixed band of ±0.05, while weight and the shader use blurV.
 */
package com.velsavex.corephoto.surface.blender;

public class VerticalRepeat2Blender extends BlenderBase{

    public VerticalRepeat2Blender() {
        blenderName = "BlenderRepeatV2";
    }
    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        // A point exactly at ptX-0.05 is already border; one at ptX+0.05 is destination.
        return s < ptX - 0.05f ? 0 : (s < (0.05f + ptX) ? 2 : 1);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // With blurV 0.05, s = ptX gives 0.5 and s = ptX-0.025 gives 0.25.
        return ramp(s - ptX, blurV);
    }

    @Override
    public String getShaderCode() {
        String code = "";
        if (hasAlpha) {
            // t1 reads 0.2 further along t and t2 0.2 back, clamped to 0..1; effect touches only
            // t2, before the mix.
            code = "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "vec3 t1=texture2D(inputImageTexture, vec2(s,clamp(t+0.2, 0.0, 1.0))).rgb;\n" +
                    "vec3 t2=texture2D(inputImageTexture, vec2(s,clamp(t-0.2, 0.0, 1.0))).rgb;" +
                    (effectEnabled?"t2=effect(t2);":"")+
                    "float param=  smoothstep(0.3,0.7,t);\n" +
                    "texel = mix(t1,t2,param);\n ";
        } else {

            // param goes from 0 at ptX-blurV to 1 at ptX+blurV, and only that band gets the alpha
            // tint.
            code = "if(s<(ptX-blurV)){\n" +
                    "\t\ttexel=srcTexel;\n" +
                    "}else if(s<(ptX+blurV)){\n" +
                    " \tfloat param= (s-ptX+blurV)/(2.0*blurV);\n" +
                    "     texel= mix(srcTexel, desTexel, param);\n" +
                    "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                    "}else{\n" +
                    "\t\ttexel=desTexel;\n" +
                    "}\n";
        }
        return code;
    }
}
