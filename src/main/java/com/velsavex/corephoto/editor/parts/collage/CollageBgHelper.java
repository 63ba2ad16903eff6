package com.velsavex.corephoto.editor.parts.collage;

import android.graphics.Color;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.d.parts.PatternBgHelper;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;

/**
 * The collage's background (seen in the border between the cells): white at first, then the
 * patterns and colours of PatternBgHelper, or a photo.
 */
public class CollageBgHelper extends PatternBgHelper {

    public CollageBgHelper(EditorActivity activity, BaseEditorHelper2 helper, BaseEditorGLSurfaceView surfaceView) {
        super(activity, helper, surfaceView);
    }

    @Override
    protected void initData() {
        super.initData();
        curPattern = null;
        color = Color.WHITE;
        applyPattern();
    }

    /** The photo at path, blurred, as the background. */
    public void setPhotoBackground(String path) {
        curPattern = new BlurBackground(path);
        applyPattern();
    }
}
