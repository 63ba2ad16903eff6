package com.velsavex.corephoto.surface.operation.mirror;

/**
 * Shows the left triangle between both diagonals, mirrored into the other three.
 */
public class MirrorStyle21 extends MirrorOperation {

    public MirrorStyle21() {
        super("Triangles left", FOLD_DIAGONAL, SWAP, FOLD_ANTIDIAGONAL);
    }
}
