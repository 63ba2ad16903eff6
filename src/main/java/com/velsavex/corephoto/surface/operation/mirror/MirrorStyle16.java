package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the right half turned outward: its outer edge meets in the middle.
 */
public class MirrorStyle16 extends MirrorOperation {

    public MirrorStyle16() {
        super("Right out", FOLD_X, stretchX(1, 0.5f));
    }
}
