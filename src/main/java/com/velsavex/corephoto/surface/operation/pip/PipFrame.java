package com.velsavex.corephoto.surface.operation.pip;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.AppUtils;

/**
 * A picture-in-picture frame: an asset image with a transparent window the photo shows through.
 * The window is given in fractions of the frame image (left, top, right, bottom; 0..1, y down).
 */
public class PipFrame implements EditOperation {
    private final String path;
    private final RectF window;

    public PipFrame(String path, float left, float top, float right, float bottom) {
        this.path = path;
        this.window = new RectF(left, top, right, bottom);
    }

    public String getPath() {
        return path;
    }

    public RectF getWindow() {
        return window;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getThumbPath() {
        return path;
    }

    @Override
    public Bitmap loadThumbnail() {
        return AppUtils.getInstance().loadBitmap(path);
    }
}
