package com.velsavex.corephoto;

import android.support.v4.app.Fragment;

import com.velsavex.corephoto.fragment.BaseFragment;

/**
 * The home screen with one more feature, code 1001: the cover editor, opened through the picker
 * like the other editors.
 */
public abstract class BaseHomeWithCoverActivity extends BaseHomeActivity {

    @Override
    protected boolean isEditorCode(int code) {
        return code == 1001 || super.isEditorCode(code);
    }

    @Override
    protected Fragment createHomeFragment() {
        return new BaseFragment();
    }
}
