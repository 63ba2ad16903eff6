/*
 * Editor activity that installs the base shape editor helper as both its helper and its
 * baseHelper.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.helper.BaseShapeEditorHelper;

public class FrameEditorActivity extends com.velsavex.corephoto.base.EditorActivity {

    @Override
    protected void initHelper() {
        helper = new BaseShapeEditorHelper(this);
        baseHelper = helper;
    }
}
