package com.velsavex.corephoto.surface.filter.stencil;

import android.opengl.GLES20;

import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

/**
 * Draws a stencil texture through a shader that keeps the pixels whose value matches iValue
 * (see StencilFilter): binds inputImageTexture and iValue.
 */
public class StencilBase extends BaseOverlay {
    private float stencilValue;

    /** The value kept, 0..1 (a cell id n stored in a channel is n / 255f). */
    public void setStencilValue(float stencilValue) {
        this.stencilValue = stencilValue;
    }

    @Override
    protected void bindUniforms() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "iValue"), stencilValue);
    }
}
