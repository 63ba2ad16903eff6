/*
 * Sends the blender editor's settings and gallery actions to the static methods in
 * BaseEditorHelper, with 21 as the settings code and outputPath for the gallery.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseBlenderEditorHelper;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class BlenderEditorHelper extends BaseBlenderEditorHelper {

	public BlenderEditorHelper(EditorActivity editorActivity) {
		super(editorActivity);
	}

	@Override
	protected void goSettings() {
		BaseEditorHelper.goSettings(activity, 21);
	}
	
	@Override
    protected void goGallery() {
	    BaseEditorHelper.goGallery(activity, outputPath);
    }
}
