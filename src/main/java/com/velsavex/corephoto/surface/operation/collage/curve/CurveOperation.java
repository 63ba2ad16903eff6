package com.velsavex.corephoto.surface.operation.collage.curve;

import com.velsavex.corephoto.surface.operation.collage.CollageLayout;

/**
 * A collage layout whose inner dividers are waves (the curve collage). The template screen and
 * the photo picker open these in the curve editor.
 */
public class CurveOperation extends CollageLayout {

    public CurveOperation(String key, Divider[][] cells) {
        super(key, cells);
    }
}
