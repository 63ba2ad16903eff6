/*
 * Plugs this app's mirror editor helper into the library editor activity and stores it as both
 * helper and baseHelper.
 */
package com.renvorix.instamirror;

import com.renvorix.instamirror.helper.MirrorEditorHelper;

public class MirrorEditorActivity extends com.brivovia.photolib.MirrorEditorActivity {

    @Override
    protected void initHelper() {
        helper = new MirrorEditorHelper(this);
        baseHelper = helper;
    }
}
