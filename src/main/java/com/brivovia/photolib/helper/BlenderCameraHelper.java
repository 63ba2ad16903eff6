/*
 * Sends the blender camera's settings and gallery actions to the shared static methods in
 * BaseCameraHelper, passing 2 as the settings code and the helper's outputPath to the gallery.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.helper.BaseBlenderCameraHelper;
import com.brivovia.photolib.helper.base.BaseCameraHelper;

public class BlenderCameraHelper extends BaseBlenderCameraHelper {
	
    public BlenderCameraHelper(CameraActivity cameraActivity) {
        super(cameraActivity);
    }

	@Override
	protected void goSettings() {
		BaseCameraHelper.goSettings(activity, 2);
	}
	
	@Override
    protected void goGallery() {
	    BaseCameraHelper.goGallery(activity, outputPath);
    }
}
