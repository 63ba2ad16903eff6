package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the bottom left quarter in all four quarters.
 */
public class MirrorStyle6 extends MirrorOperation {

    public MirrorStyle6() {
        super("Bottom left", FOLD_X, FOLD_Y, stretchY(-1, 1));
    }
}
