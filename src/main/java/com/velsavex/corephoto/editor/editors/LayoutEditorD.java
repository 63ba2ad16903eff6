package com.velsavex.corephoto.editor.editors;

import com.velsavex.corephoto.RandomOpsUtil;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.editors.OverlayEditorHelper;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.collage.CollageLayouts;

import java.util.List;

/**
 * The grid collage: the grids with as many cells as there are photos (INTENT_TEMPLATE_INDEX is an
 * index among them).
 */
public class LayoutEditorD extends OverlayEditorHelper {

    public LayoutEditorD(EditorActivity activity) {
        super(activity);
    }

    @Override
    protected List<EditOperation> createLayouts(int count) {
        return CollageLayouts.create2DLayouts(count);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        randomOpsSet = RandomOpsUtil.getRandomOpsValueSet(31, activity);
    }
}
