/*
 * Sends the blur camera's settings and gallery actions to the static methods in BaseEditorHelper,
 * not BaseCameraHelper, with 6 as the settings code and outputPath for the gallery.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.helper.BaseBlurCameraHelper;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class BlurCameraHelper extends BaseBlurCameraHelper {
    public BlurCameraHelper(CameraActivity cameraActivity) {
        super(cameraActivity);
    }

    @Override
    protected void goSettings() {
        BaseEditorHelper.goSettings(activity, 6);
    }
    
	@Override
    protected void goGallery() {
	    BaseEditorHelper.goGallery(activity, outputPath);
    }
}
