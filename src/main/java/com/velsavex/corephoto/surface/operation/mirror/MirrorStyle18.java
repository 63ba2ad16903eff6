package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the bottom half turned outward: its outer edge meets in the middle.
 */
public class MirrorStyle18 extends MirrorOperation {

    public MirrorStyle18() {
        super("Bottom out", FOLD_Y, stretchY(1, 0.5f));
    }
}
