package com.velsavex.corephoto.surface.operation;

import android.graphics.Bitmap;

/**
 * One choice the user can apply in an editor: an effect, a blender, a mirror, a background, a
 * layout, a menu entry. Lists and grids show its name and thumbnail.
 */
public interface EditOperation {
    String getName();

    String getThumbPath();

    Bitmap loadThumbnail();
}
