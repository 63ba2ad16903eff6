package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the triangle below the diagonal from top left to bottom right, mirrored above it.
 */
public class MirrorStyle9 extends MirrorOperation {

    public MirrorStyle9() {
        super("Diagonal 2", FOLD_DIAGONAL, SWAP);
    }
}
