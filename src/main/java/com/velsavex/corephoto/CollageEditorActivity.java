package com.velsavex.corephoto;

import com.velsavex.corephoto.activity.BaseActivity;
import com.velsavex.corephoto.helper.CollageEditorHelper;

public class CollageEditorActivity extends BaseActivity {

    @Override
    protected void initHelper() {
        helper = new CollageEditorHelper(this);
        // baseHelper must refer to the same instance as helper.
        baseHelper = helper;
    }

}
