package com.velsavex.corephoto.helper;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.d.parts.PatternBgHelper;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;

import java.util.ArrayList;

/**
 * The square editor: the whole photo fitted into a square picture (the editor's default 1:1
 * surface) over a background: at first the photo itself blurred, then any blur background,
 * pattern or colour of the background part (menu 8). Random changes the background too.
 */
public class BaseSquareEditorHelper extends BaseEditorHelper2 {
    private boolean backgroundShown;

    public BaseSquareEditorHelper(EditorActivity activity) {
        super(activity);
    }

    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", 8));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_more_edit), "thumbs/menus/menu_more_edit.png", 13));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
            // sticker and text
            super.loadMenus();
        }
    }

    @Override
    protected void createPartBgHelper() {
        partBgHelper = new PatternBgHelper(activity, this, (BaseEditorGLSurfaceView) mSurfaceView) {
            @Override
            protected void initData() {
                super.initData();
                if (orgInputPath != null) {
                    curPattern = new BlurBackground(orgInputPath);
                }
            }
        };
    }

    /** GL thread: the background layer exists now, so the first background goes on it. */
    @Override
    public void onSurfaceChanged() {
        if (!backgroundShown && partBgHelper != null) {
            backgroundShown = true;
            ((PatternBgHelper) partBgHelper).applyPattern();
        }
        super.onSurfaceChanged();
    }

    @Override
    public void randomOperations() {
        if (partBgHelper != null) {
            ((PatternBgHelper) partBgHelper).randomizePattern();
        }
        super.randomOperations();
    }
}
