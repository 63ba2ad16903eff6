package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the triangle below the diagonal from bottom left to top right, mirrored above it.
 */
public class MirrorStyle11 extends MirrorOperation {

    public MirrorStyle11() {
        super("Diagonal 4", FOLD_ANTIDIAGONAL, SWAP_ANTIDIAGONAL);
    }
}
