package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the top right quarter in all four quarters.
 */
public class MirrorStyle5 extends MirrorOperation {

    public MirrorStyle5() {
        super("Top right", FOLD_X, stretchX(-1, 1), FOLD_Y);
    }
}
