package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the left half, mirrored onto the right.
 */
public class MirrorStyle0 extends MirrorOperation {

    public MirrorStyle0() {
        super("Left", FOLD_X);
    }
}
