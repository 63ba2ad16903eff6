package com.velsavex.corephoto;

import android.content.Intent;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.helper.BaseBlenderCameraHelper;

/**
 * The blender camera (see BaseBlenderCameraHelper) on the default camera layout; the photo picked
 * for it (request 1002) goes to the helper.
 */
public class BaseBlenderCameraActivity extends CameraActivity {

    @Override
    protected void initHelper() {
        helper = new BaseBlenderCameraHelper(this);
        baseHelper = helper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null
                && helper instanceof BaseBlenderCameraHelper) {
            String[] paths = data.getStringArrayExtra("INTENT_PATHS");
            if (paths != null && paths.length > 0) {
                ((BaseBlenderCameraHelper) helper).setPhoto(paths[0]);
            }
        }
    }
}
