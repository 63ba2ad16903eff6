package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the top triangle between both diagonals, mirrored into the other three.
 */
public class MirrorStyle20 extends MirrorOperation {

    public MirrorStyle20() {
        super("Triangles top", FOLD_DIAGONAL, FOLD_ANTIDIAGONAL);
    }
}
