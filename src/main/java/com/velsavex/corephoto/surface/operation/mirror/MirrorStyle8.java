package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the triangle above the diagonal from top left to bottom right, mirrored below it.
 */
public class MirrorStyle8 extends MirrorOperation {

    public MirrorStyle8() {
        super("Diagonal 1", FOLD_DIAGONAL);
    }
}
