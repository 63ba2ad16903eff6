/*
 * Sends the mirror editor's gallery and settings actions to the static methods in
 * BaseEditorHelper, with 51 as the settings code and outputPath for the gallery.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseMirrorEditorHelper;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class MirrorEditorHelper extends BaseMirrorEditorHelper {

    public MirrorEditorHelper(EditorActivity editorActivity) {
        super(editorActivity);
    }

    @Override
    protected void goGallery() {
        BaseEditorHelper.goGallery(activity, outputPath);
    }

    @Override
    protected void goSettings() {
        BaseEditorHelper.goSettings(activity, 51);
    }
}
