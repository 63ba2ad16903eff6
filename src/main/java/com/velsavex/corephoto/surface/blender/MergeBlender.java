/*
 * Cross-fades the whole frame by ptX when there is no alpha: ptX 0 shows source and 1 shows
 * destination. classify instead splits at s = 0.5 regardless of ptX.
 */
package com.velsavex.corephoto.surface.blender;

public class MergeBlender extends BlenderBase {

    public MergeBlender() {
        blenderName = "BlenderMerge";
    }

    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        // s exactly 0.5 counts as destination.
        return s > 0.5 ? 0 : 1;
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // the shader's mix by ptX, everywhere
        return ptX;
    }

    @Override
    public String getShaderCode() {
        String codes = "";
        if (!hasAlpha) {
            // With hasAlpha the method returns an empty string.
            codes = "texel= mix(srcTexel, desTexel, ptX);\n";
        }
        return codes;
    }
}
