/*
 * Plugs this app's mirror camera helper into the library camera activity and stores it as both
 * helper and baseHelper.
 */
package com.renvorix.instamirror;

import com.renvorix.instamirror.helper.MirrorCameraHelper;

public class MirrorCameraActivity extends com.brivovia.photolib.MirrorCameraActivity {

    @Override
    protected void initHelper() {
        helper = new MirrorCameraHelper(this);
        baseHelper = helper;
    }
}
