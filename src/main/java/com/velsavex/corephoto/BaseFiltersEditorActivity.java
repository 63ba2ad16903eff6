/*
 * Runs EditorActivity with a BaseFiltersEditorHelper as both helper and baseHelper, and keeps
 * EditorActivity's own layout.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseFiltersEditorHelper;

public class BaseFiltersEditorActivity extends EditorActivity {

    @Override
    protected void initHelper() {
        helper = new BaseFiltersEditorHelper(this);
        baseHelper = helper;
    }
}
