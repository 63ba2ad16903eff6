/*
 * Sends the shape editor's settings and gallery actions to the static methods in BaseEditorHelper,
 * passing 41 as the settings code and the helper's outputPath to the gallery.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseShapeEditorHelper;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class ShapeEditorHelper extends BaseShapeEditorHelper {

    public ShapeEditorHelper(EditorActivity editorActivity) {
        super(editorActivity);
    }

    @Override
    protected void goSettings() {
        BaseEditorHelper.goSettings(activity, 41);
    }
    
    @Override
    protected void goGallery() {
        BaseEditorHelper.goGallery(activity, outputPath);
    }
}
