package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the whole photo squeezed into the left half, mirrored onto the right.
 */
public class MirrorStyle12 extends MirrorOperation {

    public MirrorStyle12() {
        super("Twin", FOLD_X, stretchX(2, 0));
    }
}
