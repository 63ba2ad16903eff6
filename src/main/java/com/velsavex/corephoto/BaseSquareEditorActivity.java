/*
 * Runs EditorActivity with a BaseSquareEditorHelper as both helper and baseHelper, and keeps
 * EditorActivity's own layout.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseSquareEditorHelper;

public class BaseSquareEditorActivity extends EditorActivity {

    @Override
    protected void initHelper() {
        helper = new BaseSquareEditorHelper(this);
        baseHelper = helper;
    }
}
