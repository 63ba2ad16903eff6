/*
 * Runs EditorActivity with a BaseMirrorEditorHelper as both helper and baseHelper, and keeps
 * EditorActivity's own layout.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseMirrorEditorHelper;

public class BaseMirrorEditorActivity extends EditorActivity {

    @Override
    protected void initHelper() {
        helper = new BaseMirrorEditorHelper(this);
        baseHelper = helper;
    }
}
