package com.velsavex.corephoto.util.curves;

import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.collage.CollageLayouts;

import java.util.List;

/**
 * The curve layouts of the curve editor for a photo count: the template screen's curves with that
 * many cells, in the same order (the template passes an index into this list).
 */
public class CurveFactory {

    private CurveFactory() {
    }

    /** Never empty: a count no curve has (1, more than 9) gets balanced rows of waves. */
    public static List<EditOperation> createCurves(int nImage) {
        List<EditOperation> curves = CollageLayouts.withCellCount(CollageLayouts.create3DLayouts(), nImage);
        if (curves.isEmpty()) {
            curves.add(CollageLayouts.grid(true, false, 1f, CollageLayouts.balanced(nImage)));
        }
        return curves;
    }
}
