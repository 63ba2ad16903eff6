package com.velsavex.corephoto;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.helper.BaseMirrorCameraHelper;

public class BaseMirrorCameraActivity extends CameraActivity {

    /** The camera screen with the row of mirrors under the preview. */
    @Override
    protected void initUI() {
        setContentView(R.layout.activity_camera_mirror);
    }

    @Override
    protected void initHelper() {
        helper = new BaseMirrorCameraHelper(this);
        baseHelper = helper;
    }
}
