package com.velsavex.corephoto;

import com.velsavex.corephoto.helper.FrameEditorHelper;

public class FrameEditorActivity extends com.velsavex.corephoto.activity.EditorActivity {

    @Override
    protected void initHelper() {
        helper = new FrameEditorHelper(this);
        // baseHelper must refer to the same instance as helper.
        baseHelper = helper;
    }
}
