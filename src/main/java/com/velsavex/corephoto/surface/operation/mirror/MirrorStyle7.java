package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the bottom right quarter in all four quarters.
 */
public class MirrorStyle7 extends MirrorOperation {

    public MirrorStyle7() {
        super("Bottom right", FOLD_X, stretchX(-1, 1), FOLD_Y, stretchY(-1, 1));
    }
}
