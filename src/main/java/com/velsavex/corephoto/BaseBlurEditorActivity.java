package com.velsavex.corephoto;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseBlurEditorHelper;

/** The blur editor (see BaseBlurEditorHelper) on the default editor layout. */
public class BaseBlurEditorActivity extends EditorActivity {

    @Override
    protected void initHelper() {
        helper = new BaseBlurEditorHelper(this);
        baseHelper = helper;
    }
}
