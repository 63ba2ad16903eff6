/*
 * Runs CameraActivity with a BaseFiltersCameraHelper as both helper and baseHelper, and keeps
 * CameraActivity's own layout.
 */
package com.velsavex.corephoto;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.helper.BaseFiltersCameraHelper;

public class BaseFiltersCameraActivity extends CameraActivity {

    @Override
    protected void initHelper() {
        helper = new BaseFiltersCameraHelper(this);
        baseHelper = helper;
    }
}
