package com.velsavex.corephoto.surface.overlay;

import android.graphics.Bitmap;

import com.velsavex.corephoto.surface.gl.GlTextureUtils;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

/**
 * The user's drawing, a bitmap the size of the preview, shown over the whole surface.
 * setBitmap() then load() uploads it (the bitmap stays the caller's); clear() removes it at the
 * next draw, so it may be called from any thread.
 */
public class DrawingOverlay extends BaseOverlay {
    private Bitmap bitmap;
    private boolean clearPending;

    public DrawingOverlay() {
        scaleEnabled = false;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void clear() {
        clearPending = true;
    }

    @Override
    protected void loadTexture(int w, int h) {
        clearPending = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            GlTextureUtils.deleteTexture(textureId);
            textureId = GlTextureUtils.loadTexture(bitmap);
            setImageWidth(bitmap.getWidth());
            setImageHeight(bitmap.getHeight());
        }
        bitmap = null;
    }

    @Override
    public void draw() {
        if (clearPending) {
            GlTextureUtils.deleteTexture(textureId);
            textureId = 0;
            clearPending = false;
        }
        super.draw();
    }
}
