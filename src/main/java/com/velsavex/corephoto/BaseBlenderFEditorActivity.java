package com.velsavex.corephoto;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseBlenderFEditorHelper;

/** The free blender editor (see BaseBlenderFEditorHelper) on the default editor layout. */
public class BaseBlenderFEditorActivity extends EditorActivity {

    @Override
    protected void initHelper() {
        helper = new BaseBlenderFEditorHelper(this);
        baseHelper = helper;
    }
}
