package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the bottom half, mirrored onto the top.
 */
public class MirrorStyle3 extends MirrorOperation {

    public MirrorStyle3() {
        super("Bottom", FOLD_Y, stretchY(-1, 1));
    }
}
