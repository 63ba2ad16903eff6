package com.velsavex.corephoto.helper;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.operation.pip.PipFrame;
import com.velsavex.corephoto.surface.render.PipGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture-in-picture editor: the photo in a frame over a blurred copy of itself. The frames
 * (PipFrame) are the editor's frames (menu 2, a grid); the blur strength is the split value
 * (menu 4, a seek bar). The first frame is on from the start.
 */
public class BasePipEditorHelper extends BaseEditorHelper2 {

    public BasePipEditorHelper(EditorActivity activity) {
        super(activity);
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new PipGLSurfaceView(activity, this, logInfo);
    }

    /** The frame images in assets/pip_frames, with their windows. */
    protected List<EditOperation> createFrames() {
        List<EditOperation> list = new ArrayList<>();
        list.add(new PipFrame("pip_frames/frame_white.png", 0.1f, 0.1f, 0.9f, 0.9f));
        list.add(new PipFrame("pip_frames/frame_black.png", 0.15f, 0.15f, 0.85f, 0.85f));
        list.add(new PipFrame("pip_frames/frame_polaroid.png", 0.08f, 0.0625f, 0.92f, 0.75f));
        list.add(new PipFrame("pip_frames/frame_wide.png", 0.08f, 0.15f, 0.92f, 0.85f));
        return list;
    }

    @Override
    protected void initHelper() {
        frames = createFrames();
        super.initHelper();
        if (curFrame == null) {
            curFrame = frames.get(0);
            updateOperations();
        }
    }

    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_frame), "thumbs/menus/menu_frame.png", 2));
            menus.add(new TextMenuItem(activity.getString(R.string.fx_menu_blur), "thumbs/menus/menu_blur.png", 4));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new TextMenuItem(activity.getString(R.string.fx_menu_tilt), "thumbs/menus/menu_tilt.png", 14));
        }
        super.loadMenus();
    }
}
