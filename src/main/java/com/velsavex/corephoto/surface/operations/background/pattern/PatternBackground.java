/*
 * Describes a background whose one asset image is both its grid thumbnail and the tile that
 * BackgroundLayer repeats; BackgroundLayer checks for this type to choose tiled drawing rather
 * than one stretched texture.
 */
package com.velsavex.corephoto.surface.operations.background.pattern;

import android.graphics.Bitmap;

import com.velsavex.corephoto.surface.blurbg.BackgroundItem;
import com.velsavex.corephoto.util.AppUtils;

/**
 * A tiled background: the thumbnail ("thumbs/patterns/<a..n>/<file>" in the assets) is also the
 * tile that the background layer repeats.
 */
public class PatternBackground implements BackgroundItem {
    private final String thumbPath;

    public PatternBackground(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public Bitmap loadThumbnail() {
        return AppUtils.getInstance().loadBitmap(thumbPath);
    }

    @Override
    public String getFragmentCode() {
        // Null code makes BaseOverlay.applyOperations append nothing, so the tiling comes from
        // BackgroundLayer instead.
        return null;
    }

    @Override
    public String getVertexCode() {
        return null;
    }

    @Override
    public String[] getTexturePaths() {
        // A new one-element array on each call; BackgroundLayer decodes only its first entry.
        return new String[]{thumbPath};
    }

    @Override
    public int getLayer() {
        return 0;
    }

    @Override
    public boolean isCustom() {
        return false;
    }
}
