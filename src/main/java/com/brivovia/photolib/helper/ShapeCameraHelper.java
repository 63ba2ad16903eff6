/*
 * Sends the shape camera's settings and gallery actions to the static methods in BaseCameraHelper,
 * passing 4 as the settings code and the helper's outputPath to the gallery.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.helper.BaseShapeCameraHelper;
import com.brivovia.photolib.helper.base.BaseCameraHelper;

public class ShapeCameraHelper extends BaseShapeCameraHelper {
    public ShapeCameraHelper(CameraActivity cameraActivity) {
        super(cameraActivity);
    }

    @Override
    protected void goSettings() {
        BaseCameraHelper.goSettings(activity, 4);
    }
    
    @Override
    protected void goGallery() {
        BaseCameraHelper.goGallery(activity, outputPath);
    }
}
