/*
 * Collage editor built on LayoutEditorD. It sends its gallery action to the shared preview
 * launcher with the inherited output path and opens editor settings under mode 31.
 */
package com.brivovia.photolib.helper.collage;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.editors.LayoutEditorD;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class CollageDEditorHelper extends LayoutEditorD {
    public CollageDEditorHelper(EditorActivity editorActivity) {
        super(editorActivity);
    }

    @Override
    protected void goGallery() {
        BaseEditorHelper.goGallery(activity,outputPath);
    }

    @Override
    protected void goSettings() {
        BaseEditorHelper.goSettings(activity, 31);
    }
}
