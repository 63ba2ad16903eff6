package com.brivovia.photolib.helper.base;

import android.app.Activity;
import android.content.Intent;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.editor.base.BaseCamera;
import com.brivovia.photolib.EditorAndCameraSettingsActivity;
import com.brivovia.photolib.PhotoPreviewActivity;

public class BaseCameraHelper extends BaseCamera {
    public BaseCameraHelper(CameraActivity myActivity) {
        super(myActivity);
    }


    /**
     * Opens the photo preview for a result with request code 1 and passes the output path under
     * "INTENT_OUT_PATH". The caller's onActivityResult sees code 1.
     */
    public static void goGallery(Activity activity, String outputPath) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("INTENT_OUT_PATH", outputPath);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * settingsMode only travels as the "INTENT_SETTINGS_MODE" extra. The screen is started without
     * a result.
     */
    public static void goSettings(Activity activity, int settingsMode) {
        Intent intent = new Intent(activity, EditorAndCameraSettingsActivity.class);
        intent.putExtra("INTENT_SETTINGS_MODE", settingsMode);
        // settings type 2: camera
        intent.putExtra("INTENT_SETTINGS_TYPE", 2);
        activity.startActivity(intent);
    }


    @Override
    protected void goGallery() {
        BaseCameraHelper.goGallery(activity, outputPath);
    }

    @Override
    protected void goSettings() {
        // Settings mode 1 for this camera. Every other helper passes its own mode.
        BaseCameraHelper.goSettings(activity, 1);
    }
}
