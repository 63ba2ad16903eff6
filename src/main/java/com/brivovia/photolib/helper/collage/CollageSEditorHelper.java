/*
 * Collage editor built on the LayoutEditor from the d package. It sends its gallery action to the
 * shared preview launcher with the inherited output path and opens editor settings under mode 32.
 */
package com.brivovia.photolib.helper.collage;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.d.editors.LayoutEditor;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class CollageSEditorHelper extends LayoutEditor {
    public CollageSEditorHelper(EditorActivity editorActivity) {
        super(editorActivity);
    }

    @Override
    protected void goGallery() {
        BaseEditorHelper.goGallery(activity,outputPath);
    }

    @Override
    protected void goSettings() {
        BaseEditorHelper.goSettings(activity, 32);
    }
}
