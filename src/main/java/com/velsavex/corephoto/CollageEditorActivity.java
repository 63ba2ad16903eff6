/*
 * A camera activity that installs the base shape camera helper as both its helper and its
 * baseHelper.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.helper.BaseShapeCameraHelper;

public class CollageEditorActivity extends CameraActivity {

    @Override
    protected void initHelper() {
        helper = new BaseShapeCameraHelper(this);
        baseHelper = helper;
    }

}
