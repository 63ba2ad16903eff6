/*
 * Describes a background either by a built-in index or, as a custom item, by a texture path with
 * an optional thumbnail path; the custom flag chosen by the constructor decides which fields the
 * getters read. Built-in item 3 gives thumbs/blurbg/3.jpg and textures/blurbg/3.jpg. A custom item
 * reports its own texture path, and it reports thumbs/blurbg/blur.png as its thumb path only when
 * it has no thumbPath of its own.
 */
package com.velsavex.corephoto.surface.blurbg;

import android.graphics.Bitmap;

import com.velsavex.corephoto.util.AppUtils;

public class BlurBackground implements BackgroundItem {

    private int thumbIndex;

    private String thumbPath, texturePath;
    private boolean custom;

    public BlurBackground(int thumbIndex) {
        this.thumbIndex = thumbIndex;
        // thumbPath stays null here, so loadThumbnail returns null for built-in items.
        custom = false;
    }

    public BlurBackground(String texturePath) {
        this(null, texturePath);
    }

    public BlurBackground(String thumbPath, String texturePath) {
        this.thumbPath = thumbPath;
        this.texturePath = texturePath;
        custom = true;
    }

    @Override
    public String getName() {
        return null;
    }

    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }

    @Override
    public String getThumbPath() {
        // A custom item with a thumbPath returns null here, because its image comes from
        // loadThumbnail instead.
        return custom ? thumbPath == null ? "thumbs/blurbg/blur.png" : null : "thumbs/blurbg/" + thumbIndex + ".jpg";
    }

    @Override
    public String getFragmentCode() {
        return null;
    }

    @Override
    public String getVertexCode() {
        return null;
    }

    @Override
    public String[] getTexturePaths() {
        // setTexturePath affects only custom items; built-in ones derive the path from thumbIndex.
        return custom ? new String[] {texturePath} : new String[]{"textures/blurbg/" + thumbIndex + ".jpg"};
    }

    @Override
    public Bitmap loadThumbnail() {
        // Reads from the file path only when thumbPath is set, which happens only through the
        // two-argument constructor.
        return thumbPath == null ? null : AppUtils.readFileBitmap(thumbPath, 1);
    }

    @Override
    public int getLayer() {
        return 0;
    }

    @Override
    public boolean isCustom() {
        return custom;
    }
}
