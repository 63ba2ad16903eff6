package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the whole photo squeezed into each quarter, mirrored across both middles.
 */
public class MirrorStyle14 extends MirrorOperation {

    public MirrorStyle14() {
        super("Four", FOLD_X, stretchX(2, 0), FOLD_Y, stretchY(2, 0));
    }
}
