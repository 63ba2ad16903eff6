/*
 * Runs EditorActivity with a BasePipEditorHelper as both helper and baseHelper, on
 * EditorActivity's own layout.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BasePipEditorHelper;

public class BasePipEditorActivity extends EditorActivity {

    @Override
    protected void initHelper() {
        helper = new BasePipEditorHelper(this);
        baseHelper = helper;
    }
}
