/*
 * Builds a menu of two items, delete and reset, for the sticker overlay that is selected, and acts
 * on a click. Delete asks the surface to remove the overlay and clears the selection. Reset sets
 * the overlay's rotation back to zero and asks for a redraw.
 */
package com.velsavex.corephoto.d.parts;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.PartHelper;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;

import java.util.ArrayList;

/**
 * The menu of a selected sticker: delete it, or turn it upright again.
 */
public class StickerPartHelper extends PartHelper {
    /**
     * Op types stored in each menu item and switched on in onMenuClick, so they are independent of
     * the item's index in the menu.
     */
    private static final int OP_DELETE = 2;
    private static final int OP_RESET = 3;

    public StickerPartHelper(EditorActivity activity, BaseEditorHelper2 helper, BaseEditorGLSurfaceView surfaceView) {
        super(activity, helper, surfaceView);
    }

    @Override
    protected void buildMenu() {
        // The menu is built once and reused each time a sticker is selected.
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_delete), "thumbs/menus/menu_delete.png", OP_DELETE));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_reset), "thumbs/menus/menu_adjust.png", OP_RESET));
        }
    }

    @Override
    public void onMenuClick(int index) {
        // Clicks are ignored without a selected sticker or a surface, or when the index is out of
        // range.
        if (menus == null || index < 0 || index >= menus.size() || overlay == null || surfaceView == null) {
            return;
        }
        MenuItemWithId item = menus.get(index);
        switch (item.getOpType()) {
            case OP_DELETE:
                surfaceView.removeSticker(overlay);
                // Cleared so that later clicks on this menu return early instead of acting on the
                // removed sticker.
                overlay = null;
                break;
            case OP_RESET:
                overlay.setRotation(0f);
                // Changing only the rotation does not redraw the surface, so a render is
                // requested.
                surfaceView.requestRender();
                break;
            default:
                break;
        }
    }
}
