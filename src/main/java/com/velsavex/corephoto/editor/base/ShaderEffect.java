package com.velsavex.corephoto.editor.base;

import android.graphics.Bitmap;

import com.velsavex.corephoto.surface.blurbg.BackgroundItem;

/**
 * A colour effect of the effect menu: GLSL that changes {@code texel} (the photo's colour, rgb
 * 0..1) in the photo overlay's fragment shader. BaseOverlay.applyOperations takes the code of a
 * BackgroundItem, so the effect goes to the surface with setOperation like any other operation.
 * A null code leaves the photo as it is.
 */
public class ShaderEffect implements BackgroundItem {
    private final String name;
    private final String code;

    public ShaderEffect(String name, String code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getThumbPath() {
        return null;
    }

    @Override
    public Bitmap loadThumbnail() {
        return null;
    }

    @Override
    public String getFragmentCode() {
        return code;
    }

    @Override
    public String getVertexCode() {
        return null;
    }

    @Override
    public String[] getTexturePaths() {
        return null;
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
