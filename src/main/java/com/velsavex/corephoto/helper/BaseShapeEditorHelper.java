package com.velsavex.corephoto.helper;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.operation.shape.ShapeMask;
import com.velsavex.corephoto.surface.render.ShapeGLSurfaceView;

import java.util.ArrayList;

/**
 * The shape editor: the photo cut to a shape over a background. The shapes (ShapeMask, assets
 * folder ShapeMask.FOLDER) are the editor's frames (menu 2, a grid); the background is the
 * pattern/colour part (menu 8). The first shape is on from the start.
 */
public class BaseShapeEditorHelper extends BaseEditorHelper2 {

    public BaseShapeEditorHelper(EditorActivity activity) {
        super(activity);
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new ShapeGLSurfaceView(activity, this, logInfo);
    }

    @Override
    protected void initHelper() {
        frames = ShapeMask.loadAll(activity);
        super.initHelper();
        if (curFrame == null && !frames.isEmpty()) {
            curFrame = frames.get(0);
            updateOperations();
        }
    }

    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.fx_menu_shape), "thumbs/menus/menu_shape.png", 2));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", 8));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new TextMenuItem(activity.getString(R.string.fx_menu_tilt), "thumbs/menus/menu_tilt.png", 14));
        }
        super.loadMenus();
    }
}
