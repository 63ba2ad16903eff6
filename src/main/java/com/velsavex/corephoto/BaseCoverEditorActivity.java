package com.velsavex.corephoto;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseCoverEditorHelper;

/**
 * The cover editor (see BaseCoverEditorHelper) on the default editor layout. Its subclass adds
 * only a banner, so the helper is set up here.
 */
public class BaseCoverEditorActivity extends EditorActivity {

    @Override
    protected void initHelper() {
        helper = new BaseCoverEditorHelper(this);
        baseHelper = helper;
    }
}
