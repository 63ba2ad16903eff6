package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the top left quarter in all four quarters.
 */
public class MirrorStyle4 extends MirrorOperation {

    public MirrorStyle4() {
        super("Top left", FOLD_X, FOLD_Y);
    }
}
