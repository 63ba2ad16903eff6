/*
 * Runs EditorActivity with a BaseTiltEditorHelper as both helper and baseHelper, on
 * EditorActivity's own layout.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseTiltEditorHelper;

public class BaseTiltEditorActivity extends EditorActivity {

    @Override
    protected void initHelper() {
        helper = new BaseTiltEditorHelper(this);
        baseHelper = helper;
    }
}
