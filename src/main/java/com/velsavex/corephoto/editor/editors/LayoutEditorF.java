package com.velsavex.corephoto.editor.editors;

import com.velsavex.corephoto.RandomOpsUtil;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.editors.OverlayEditorHelper;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.collage.CollageLayouts;

import java.util.List;

/**
 * The free-style collage: up to nine photos the user moves, zooms and turns; the layout menu
 * offers the starting arrangements, the border panel the frame and corner radius.
 */
public class LayoutEditorF extends OverlayEditorHelper {

    public LayoutEditorF(EditorActivity activity) {
        super(activity);
    }

    @Override
    protected List<EditOperation> createLayouts(int count) {
        return CollageLayouts.createFreeLayouts();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        randomOpsSet = RandomOpsUtil.getRandomOpsValueSet(33, activity);
    }
}
