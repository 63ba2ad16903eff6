package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the top left quarter turned outward in all four quarters: its corner meets in the centre.
 */
public class MirrorStyle19 extends MirrorOperation {

    public MirrorStyle19() {
        super("Corners", FOLD_X, stretchX(-1, 0.5f), FOLD_Y, stretchY(-1, 0.5f));
    }
}
