package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the whole photo squeezed into the top half, mirrored onto the bottom.
 */
public class MirrorStyle13 extends MirrorOperation {

    public MirrorStyle13() {
        super("Twin vertical", FOLD_Y, stretchY(2, 0));
    }
}
