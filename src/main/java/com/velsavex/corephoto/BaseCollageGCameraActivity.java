package com.velsavex.corephoto;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.editor.editors.LayoutCamera;

/** The collage camera screen: one shot per cell of a grid (LayoutCamera). */
public class BaseCollageGCameraActivity extends CameraActivity {

    @Override
    protected void initHelper() {
        helper = new LayoutCamera(this);
        baseHelper = helper;
    }
}
