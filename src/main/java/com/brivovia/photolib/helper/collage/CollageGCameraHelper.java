/*
 * Collage camera built on LayoutCamera. It sends its gallery action to the preview launcher with
 * the inherited output path and opens settings as camera type 2 under mode 3.
 */
package com.brivovia.photolib.helper.collage;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.editor.editors.LayoutCamera;
import com.brivovia.photolib.helper.base.BaseCameraHelper;

public class CollageGCameraHelper extends LayoutCamera {
    public CollageGCameraHelper(CameraActivity myActivity) {
        super(myActivity);
    }

    @Override
    protected void goGallery() {
        BaseCameraHelper.goGallery(activity,outputPath);
    }

    @Override
    protected void goSettings() {
        BaseCameraHelper.goSettings(activity, 3);
    }
}
