package com.velsavex.corephoto.surface.overlay;

import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

/**
 * Shows a texture rendered elsewhere (an FBO texture, handed over with setTextureId) over the
 * whole surface, through its operations' shader code (e.g. a mirror). The texture stays its
 * owner's: this layer never deletes it.
 */
public class OverlayLayer extends BaseOverlay {

    public OverlayLayer(String path, int type) {
        super(path, type);
        scaleEnabled = false;
        // A texture rendered by GL is stored bottom-up.
        flipEnabled = true;
        blendEnabled = false;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /** Forgets the texture; nothing is drawn until setTextureId. */
    public void clearDrawing() {
        textureId = 0;
    }

    /** The size of the texture shown, in pixels. */
    public void updateSize(int w, int h) {
        setImageWidth(w);
        setImageHeight(h);
        update(w, h);
    }

    public void setOperations(EditOperation[] operations) {
        applyOperations(operations);
    }

    @Override
    public void release() {
        textureId = 0;
        super.release();
    }
}
