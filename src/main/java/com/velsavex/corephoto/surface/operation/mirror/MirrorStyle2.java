package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the top half, mirrored onto the bottom.
 */
public class MirrorStyle2 extends MirrorOperation {

    public MirrorStyle2() {
        super("Top", FOLD_Y);
    }
}
