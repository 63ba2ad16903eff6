/*
 * Sends this editor helper's settings and gallery actions to the static methods in
 * BaseEditorHelper, passing 7 as the settings code and the helper's outputPath to the gallery.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BasePipEditorHelper;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class PipEditorHelper extends BasePipEditorHelper {

    public PipEditorHelper(EditorActivity editorActivity) {
        super(editorActivity);
    }

    @Override
    protected void goSettings() {
        BaseEditorHelper.goSettings(activity, 7);
    }
    
    @Override
    protected void goGallery() {
        BaseEditorHelper.goGallery(activity, outputPath);
    }
}
