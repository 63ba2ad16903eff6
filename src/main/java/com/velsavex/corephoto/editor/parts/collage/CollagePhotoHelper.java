/*
 * Builds the collage photo part's menu once, then turns each tap into an action on one cell's
 * photo. The menu is built lazily, so its contents depend on oneEditorMode at that moment.
 * activate runs the base activation first and may then open the picker for an empty cell.
 * onMenuClick finds the target photo, acts on it through the photo itself, the collage surface or
 * the overlay editor helper, and then asks for a redraw.
 */
package com.velsavex.corephoto.editor.parts.collage;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.d.parts.EditorPartHelper;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.helper.editors.OverlayEditorHelper;
import com.velsavex.corephoto.surface.CollageSurfaceView;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.overlays.photo.PhotoOperation;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;

import java.util.ArrayList;

/**
 * The part opened by tapping a collage photo: replace it (picker, request 1002), turn it a quarter,
 * flip it, swap it with the next cell's photo, or pick a photo for the background (request 1005).
 * An empty cell opens the picker at once. In one-editor mode nothing that leaves the editor is
 * offered.
 */
public class CollagePhotoHelper extends EditorPartHelper {
    /**
     * Each TextMenuItem carries one of these op codes, and onMenuClick matches on the code, not on
     * the item's position.
     */
    private static final int OP_REPLACE = 0;
    private static final int OP_ROTATE = 1;
    private static final int OP_FLIP_H = 2;
    private static final int OP_FLIP_V = 3;
    private static final int OP_SWAP = 4;
    private static final int OP_BACKGROUND = 5;

    private boolean oneEditorMode;

    public CollagePhotoHelper(EditorActivity activity, BaseEditorHelper2 helper, BaseEditorGLSurfaceView surfaceView) {
        super(activity, helper, surfaceView);
    }

    /**
     * Because buildMenu keeps a list it has already built, this changes the menu only if it is
     * called before the first build.
     */
    public void setOneEditorMode(boolean oneEditorMode) {
        this.oneEditorMode = oneEditorMode;
    }

    @Override
    protected void buildMenu() {
        if (menus == null) {
            menus = new ArrayList<>();
            // Without replace and background the list has four items: rotate at 0, horizontal flip
            // at 1, vertical flip at 2 and swap at 3.
            if (!oneEditorMode) {
                menus.add(new TextMenuItem(activity.getString(R.string.collage_photo_replace), "thumbs/menus/menu_replace.png", OP_REPLACE));
            }
            menus.add(new TextMenuItem(activity.getString(R.string.collage_photo_rotate), "thumbs/menus/menu_rotate.png", OP_ROTATE));
            menus.add(new TextMenuItem(activity.getString(R.string.collage_photo_flip_h), "thumbs/menus/menu_flip_h.png", OP_FLIP_H));
            menus.add(new TextMenuItem(activity.getString(R.string.collage_photo_flip_v), "thumbs/menus/menu_flip_v.png", OP_FLIP_V));
            menus.add(new TextMenuItem(activity.getString(R.string.collage_photo_swap), "thumbs/menus/menu_swap.png", OP_SWAP));
            if (!oneEditorMode) {
                menus.add(new TextMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", OP_BACKGROUND));
            }
        }
    }

    @Override
    public void activate(Overlay overlay) {
        super.activate(overlay);
        // The picker opens only after super.activate has run, and only outside one-editor mode, so
        // in one-editor mode an empty cell just stays selected.
        if (overlay instanceof PhotoOperation && ((PhotoOperation) overlay).isEmpty() && !oneEditorMode) {
            ((OverlayEditorHelper) helper).pickCellPhoto((PhotoOperation) overlay);
        }
    }

    @Override
    public void onMenuClick(int index) {
        // the cell touched last: touching another cell while this part is open only selects it
        PhotoOperation photo = ((CollageSurfaceView) surfaceView).getSelectedPhoto();
        // If the surface has no selected photo, the overlay this part was activated with is used
        // instead.
        if (photo == null && overlay instanceof PhotoOperation) {
            photo = (PhotoOperation) overlay;
        }
        // An index outside the list or no photo at all returns before the render request, so
        // nothing is redrawn.
        if (menus == null || index < 0 || index >= menus.size() || photo == null) {
            return;
        }
        // The op type decides the action, not the index: in one-editor mode index 0 is rotate.
        switch (menus.get(index).getOpType()) {
            case OP_REPLACE:
                ((OverlayEditorHelper) helper).pickCellPhoto(photo);
                break;
            case OP_ROTATE:
                photo.rotate90();
                break;
            case OP_FLIP_H:
                photo.flip(true);
                break;
            case OP_FLIP_V:
                photo.flip(false);
                break;
            case OP_SWAP:
                ((CollageSurfaceView) surfaceView).swapWithNext(photo);
                break;
            case OP_BACKGROUND:
                ((OverlayEditorHelper) helper).pickBackgroundPhoto();
                break;
            default:
                break;
        }
        // Every case that gets here requests one redraw, including replace and background, which
        // only open a picker.
        surfaceView.requestRender();
    }
}
