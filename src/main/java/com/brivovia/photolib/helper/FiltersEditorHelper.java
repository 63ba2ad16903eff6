/*
 * Sends the filters editor's gallery action to BaseEditorHelper with outputPath; settings stay as
 * the base helper defines them.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseFiltersEditorHelper;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class FiltersEditorHelper extends BaseFiltersEditorHelper {

    public FiltersEditorHelper(EditorActivity editorActivity) {
        super(editorActivity);
    }

    @Override
    protected void goGallery() {
        BaseEditorHelper.goGallery(activity, outputPath);
    }
}
