package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the triangle above the diagonal from bottom left to top right, mirrored below it.
 */
public class MirrorStyle10 extends MirrorOperation {

    public MirrorStyle10() {
        super("Diagonal 3", FOLD_ANTIDIAGONAL);
    }
}
