package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the right half, mirrored onto the left.
 */
public class MirrorStyle1 extends MirrorOperation {

    public MirrorStyle1() {
        super("Right", FOLD_X, stretchX(-1, 1));
    }
}
