/*
 * Sends the mirror camera's gallery action to BaseEditorHelper and its settings action to
 * BaseCameraHelper with code 5, so this one helper uses both shared classes.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.helper.BaseMirrorCameraHelper;
import com.brivovia.photolib.helper.base.BaseCameraHelper;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class MirrorCameraHelper extends BaseMirrorCameraHelper {
    public MirrorCameraHelper(CameraActivity cameraActivity) {
        super(cameraActivity);
    }

    @Override
    protected void goGallery() {
        BaseEditorHelper.goGallery(activity, outputPath);
    }

    @Override
    protected void goSettings() {
        BaseCameraHelper.goSettings(activity,5);
    }
}
