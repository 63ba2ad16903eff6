package com.velsavex.corephoto.surface.operation.menu;

import android.graphics.Bitmap;

import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.AppUtils;

/**
 * A menu entry: a name (may be null), a thumbnail in the assets and the op type that the editors'
 * switch statements match.
 */
public abstract class MenuItemWithId implements EditOperation {
    private final String name;
    private final String thumbPath;
    private final int opType;

    protected MenuItemWithId(String name, String thumbPath, int opType) {
        this.name = name;
        this.thumbPath = thumbPath;
        this.opType = opType;
    }

    public int getOpType() {
        return opType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public Bitmap loadThumbnail() {
        // thumbPath is an assets path, e.g. "thumbs/menus/menu_text.png".
        return thumbPath == null ? null : AppUtils.getInstance().loadBitmap(thumbPath);
    }
}
