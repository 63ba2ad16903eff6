package com.velsavex.corephoto.d.parts;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.PartHelper;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;

import java.util.ArrayList;

/**
 * The menu of a selected text: edit it (the text editor opens with its text; the new text takes
 * its place) or delete it.
 */
public class TextPartHelper extends PartHelper {
    private static final int OP_EDIT = 1;
    private static final int OP_DELETE = 2;

    public TextPartHelper(EditorActivity activity, BaseEditorHelper2 helper, BaseEditorGLSurfaceView surfaceView) {
        super(activity, helper, surfaceView);
    }

    @Override
    protected void buildMenu() {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_edit), "thumbs/menus/menu_text.png", OP_EDIT));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_delete), "thumbs/menus/menu_delete.png", OP_DELETE));
        }
    }

    @Override
    public void onMenuClick(int index) {
        if (menus == null || index < 0 || index >= menus.size() || overlay == null || surfaceView == null) {
            return;
        }
        MenuItemWithId item = menus.get(index);
        Overlay text = overlay;
        switch (item.getOpType()) {
            case OP_EDIT:
                // A TextOverlay's path is the text as typed.
                String original = text.getPath();
                // It stays until a new text from the editor takes its place.
                surfaceView.setEditedText(text);
                helper.goTextEditor(original);
                break;
            case OP_DELETE:
                overlay = null;
                surfaceView.removeText(text);
                break;
        }
    }
}
