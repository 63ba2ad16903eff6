/*
 * Editor activity for blending. It installs the base blender helper, uses the blender editor
 * layout and, after the base onCreate, stores a true IS_BLENDER_EDITOR_CLICKED flag through
 * PreferenceHelper.
 */
package com.velsavex.corephoto;

import android.os.Bundle;

import com.velsavex.corephoto.helper.BaseBlenderEditorHelper;
import com.velsavex.corephoto.util.PreferenceHelper;

public class BlenderEditorActivity extends com.velsavex.corephoto.base.EditorActivity {

    @Override
    protected void initHelper() {
        helper = new BaseBlenderEditorHelper(this);
        baseHelper = helper;
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_editor_blender);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written on every creation, so the flag stays true once this editor has opened.
        PreferenceHelper.getInstance().putBoolean("IS_BLENDER_EDITOR_CLICKED", true);
    }
}
