/*
 * Sends the square editor's settings and gallery actions to the static methods in
 * BaseEditorHelper, passing 101 as the settings code and the helper's outputPath to the gallery.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseSquareEditorHelper;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class SquareEditorHelper extends BaseSquareEditorHelper {

    public SquareEditorHelper(EditorActivity editorActivity) {
        super(editorActivity);
    }

    @Override
    protected void goSettings() {
        BaseEditorHelper.goSettings(activity, 101);
    }
    
    @Override
    protected void goGallery() {
        BaseEditorHelper.goGallery(activity, outputPath);
    }
}
