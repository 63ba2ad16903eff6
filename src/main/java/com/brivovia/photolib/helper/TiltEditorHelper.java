/*
 * Adds nothing to BaseTiltEditorHelper, so its settings and gallery actions behave exactly as the
 * base class defines them.
 */
package com.brivovia.photolib.helper;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.helper.BaseTiltEditorHelper;

public class TiltEditorHelper extends BaseTiltEditorHelper {

    public TiltEditorHelper(EditorActivity editorActivity) {
        super(editorActivity);
    }
}
