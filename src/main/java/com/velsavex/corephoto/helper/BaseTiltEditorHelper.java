package com.velsavex.corephoto.helper;

import android.graphics.BitmapFactory;
import android.view.View;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.render.TiltGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;

import java.util.ArrayList;

/**
 * The tilt-shift screen, opened by the editors' tilt menu (request 1006) with the photo, the
 * result path (INTENT_OUT_PATH), INTENT_DONE_TO_FINISH and INTENT_PBO_RENDER false: the photo is
 * sharp in a horizontal band and blurred elsewhere. Its one menu shows two seek bars, the band's
 * position and width (0..100). "Done" saves the screen's picture (sized to the photo) and returns
 * INTENT_OUT_PATH to the editor.
 */
public class BaseTiltEditorHelper extends BaseEditorHelper2 {
    /** The op type of the band menu and its seek bars. */
    protected static final int OP_TILT = 101;

    /** The band's centre and height, in photo heights from the top (0..1). */
    protected float tiltPos;
    protected float tiltWidth;

    public BaseTiltEditorHelper(EditorActivity activity) {
        super(activity);
        tiltPos = 0.5f;
        tiltWidth = 0.3f;
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new TiltGLSurfaceView(activity, this, logInfo);
    }

    @Override
    protected void initHelper() {
        // The surface takes the photo's shape, so the saved picture is the photo.
        if (!inputPaths.isEmpty() && inputPaths.get(0) != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inputPaths.get(0), bounds);
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                boolean turned = AppUtils.readExifRotation(inputPaths.get(0)) % 180 != 0;
                whRatio = turned ? (float) bounds.outHeight / bounds.outWidth : (float) bounds.outWidth / bounds.outHeight;
            }
        }
        super.initHelper();
        ((TiltGLSurfaceView) mSurfaceView).setBand(tiltPos, tiltWidth);
    }

    /** Only cancel and done: this screen has no settings, and changes only the band. */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        int[] ids = {R.id.action_settings, R.id.action_random, R.id.action_change};
        for (int id : ids) {
            toolbarView.findViewById(id).setVisibility(View.GONE);
        }
    }

    /** Only the band menu: no text or stickers on this screen. */
    @Override
    protected void loadMenus() {
        menus = new ArrayList<>();
        menus.add(new TextMenuItem(activity.getString(R.string.fx_menu_tilt), "thumbs/menus/menu_tilt.png", OP_TILT));
    }

    @Override
    public void onMenuClick(int position) {
        if (position < menus.size() && ((MenuItemWithId) menus.get(position)).getOpType() == OP_TILT) {
            dismissViewModal();
            showDoubleSb(OP_TILT, tiltPos * 100, tiltWidth * 100);
        } else {
            super.onMenuClick(position);
        }
    }

    /** The first seek bar: the band's position (0..100). */
    @Override
    public void onProgressChanged(float value) {
        if (curOpType == OP_TILT) {
            tiltPos = value / 100f;
            ((TiltGLSurfaceView) mSurfaceView).setBand(tiltPos, tiltWidth);
        } else {
            super.onProgressChanged(value);
        }
    }

    /** The second seek bar: the band's width (0..100). */
    @Override
    public void onProgress2Changed(float value) {
        if (curOpType == OP_TILT) {
            tiltWidth = value / 100f;
            ((TiltGLSurfaceView) mSurfaceView).setBand(tiltPos, tiltWidth);
        }
    }
}
