package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the left half turned outward: its outer edge meets in the middle.
 */
public class MirrorStyle15 extends MirrorOperation {

    public MirrorStyle15() {
        super("Left out", FOLD_X, stretchX(-1, 0.5f));
    }
}
