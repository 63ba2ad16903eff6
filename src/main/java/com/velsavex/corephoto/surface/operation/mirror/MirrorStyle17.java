package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the top half turned outward: its outer edge meets in the middle.
 */
public class MirrorStyle17 extends MirrorOperation {

    public MirrorStyle17() {
        super("Top out", FOLD_Y, stretchY(-1, 0.5f));
    }
}
