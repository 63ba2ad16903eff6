/*
 * Sends the blur editor's settings and gallery actions to the static methods in BaseEditorHelper,
 * passing 61 as the settings code and the helper's outputPath to the gallery.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseBlurEditorHelper;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class BlurEditorHelper extends BaseBlurEditorHelper {

    public BlurEditorHelper(EditorActivity editorActivity) {
        super(editorActivity);
    }

    @Override
    protected void goSettings() {
        BaseEditorHelper.goSettings(activity, 61);
    }
    
    @Override
    protected void goGallery() {
        BaseEditorHelper.goGallery(activity, outputPath);
    }
}
