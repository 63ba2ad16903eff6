package com.velsavex.corephoto.surface.overlay;

import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

/**
 * A sticker image from the assets (e.g. "icons/x.png") or from a file (an absolute path).
 */
public class StickerOverlay extends BaseOverlay {

    public StickerOverlay(String path, int type) {
        super(path, type);
    }

    /** Its longer side starts at 40% of the surface's shorter side. */
    @Override
    protected float getDefaultScale(float surfaceW, float surfaceH) {
        return 0.4f * Math.min(surfaceW, surfaceH) / Math.max(getImageWidth(), getImageHeight());
    }
}
