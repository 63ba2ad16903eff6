/*
 * Sends this editor helper's settings and gallery actions to the static methods in
 * BaseEditorHelper, with 33 as the settings code and outputPath for the gallery.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseBlenderFEditorHelper;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class BlenderFEditorHelper extends BaseBlenderFEditorHelper {

	public BlenderFEditorHelper(EditorActivity editorActivity) {
		super(editorActivity);
	}

	@Override
	protected void goSettings() {
		BaseEditorHelper.goSettings(activity, 33);
	}
	@Override
    protected void goGallery() {
	    BaseEditorHelper.goGallery(activity, outputPath);
    }
}
