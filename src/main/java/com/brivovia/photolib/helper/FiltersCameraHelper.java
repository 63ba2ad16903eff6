/*
 * Adjusts the filters camera: the gallery opens GalleryActivity directly with outputPath as
 * INTENT_OUT_PATH, and several toolbar buttons are hidden on top of what the base helper sets up.
 */
package com.brivovia.photolib.helper;

import android.content.Intent;
import android.view.View;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.helper.BaseFiltersCameraHelper;
import com.brivovia.photolib.GalleryActivity;
import com.brivovia.photolib.R;

public class FiltersCameraHelper extends BaseFiltersCameraHelper {
    public FiltersCameraHelper(CameraActivity cameraActivity) {
        super(cameraActivity);
    }

    @Override
    protected void goGallery() {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("INTENT_OUT_PATH", outputPath);
        activity.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // These run after super.initToolbar, so they override whatever visibility the base gave
        // these buttons.
        toolbarView.findViewById(R.id.camera_resolution_btn).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.camera_quit).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.camera_quit).setVisibility(View.GONE);
    }

    @Override
    public void updateCameraButtons() {
        super.updateCameraButtons();

        // The flash button is hidden again after each base update, so it stays hidden whatever
        // updateCameraButtons in the base class sets.
        toolbarView.findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
    }

}
