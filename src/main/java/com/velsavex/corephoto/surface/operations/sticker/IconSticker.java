package com.velsavex.corephoto.surface.operations.sticker;

import android.graphics.Bitmap;

import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.AppUtils;

/**
 * An icon from the assets ("icons/<file>"), shown in the grid and used as a brush stamp.
 */
public class IconSticker implements EditOperation {
    private final String assetPath;

    public IconSticker(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getThumbPath() {
        return assetPath;
    }

    @Override
    public Bitmap loadThumbnail() {
        return getBitmap();
    }

    /**
     * A new bitmap on every call, so the caller may keep or recycle it; null if the asset cannot
     * be read.
     */
    public Bitmap getBitmap() {
        return AppUtils.getInstance().loadBitmap(assetPath);
    }
}
