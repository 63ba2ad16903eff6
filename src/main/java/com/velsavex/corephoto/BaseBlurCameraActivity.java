package com.velsavex.corephoto;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.helper.BaseBlurCameraHelper;

/** The blur camera (see BaseBlurCameraHelper) on the default camera layout. */
public class BaseBlurCameraActivity extends CameraActivity {

    @Override
    protected void initHelper() {
        helper = new BaseBlurCameraHelper(this);
        baseHelper = helper;
    }
}
