/*
 * Splits the frame at row ptY: source above, destination below, with a linear band of half-width
 * blurV that alpha tints toward white. With hasAlpha the shader instead blends two copies of the
 * image shifted 0.2 left and right, moving from one to the other as s goes from 0.3 to 0.7.
 * classify uses a fixed band of ±0.05, while weight and the shader use blurV.
 */
package com.velsavex.corephoto.surface.blender;

public class HorizontalRepeat2Blender extends BlenderBase{

    public HorizontalRepeat2Blender() {
        blenderName = "BlenderRepeatH2";
    }

    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        // A point exactly at ptY-0.05 is already border; one at ptY+0.05 is destination.
        return t < ptY - 0.05f ? 0 : (t < (0.05f + ptY) ? 2 : 1);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // With blurV 0.05, t = ptY gives 0.5 and t = ptY+0.025 gives 0.75.
        return ramp(t - ptY, blurV);
    }

    @Override
    public String getShaderCode() {
        String code = "";
        if (hasAlpha) {
            // t1 reads 0.2 to the right and t2 0.2 to the left, clamped to 0..1 so the edges
            // repeat; effect touches only t2 and is applied before the mix.
            code = "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "vec3 t1=texture2D(inputImageTexture, vec2(clamp(s+0.2, 0.0, 1.0), t)).rgb;\n" +
                    "vec3 t2=texture2D(inputImageTexture, vec2(clamp(s-0.2, 0.0, 1.0), t)).rgb;" +
                    (effectEnabled?"t2=effect(t2);":"")+
                    "float param=  smoothstep(0.3,0.7,s);\n" +
                    "texel = mix(t1,t2,param);\n ";
        } else {

            // param runs from 0 at ptY-blurV to 1 at ptY+blurV; only the band gets the alpha tint.
            code = "if(t<(ptY-blurV)){\n" +
                    "\t\ttexel=srcTexel;\n" +
                    "}else if(t< (ptY+blurV)){\n" +
                    " \tfloat param= (t-ptY+blurV)/(2.0*blurV);\n" +
                    " \ttexel= mix(srcTexel, desTexel, param);\n" +
                    "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                    "}else{\n" +
                    "\t\ttexel=desTexel;\n" +
                    "}";
        }
        return code;
    }
}
