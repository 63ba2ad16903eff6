package com.velsavex.corephoto.surface.blender;

import com.velsavex.corephoto.surface.operation.EditOperation;

/**
 * Blends two photos: classify tells for a texture point whether it shows the source (0), the
 * destination (1) or the blended border (2); the shader code does the same on the GPU.
 */
public interface Blender extends EditOperation {
    int classify(float ptX, float ptY, float blurV, float s, float t);

    float getBlurRadius();

    void setEffectEnabled(boolean effectEnabled);

    float getOffsetX();

    void setHasAlpha(boolean hasAlpha);

    float getOffsetY();

    int getMode();

    String getHeaderCode();

    String getShaderCode();

    String[] getTextures();
}
