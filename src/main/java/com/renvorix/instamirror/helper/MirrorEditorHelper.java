/*
 * Customizes the library mirror editor helper with this app's menu strip and mirror styles.
 * loadMenus fills the shared menus list once with seven text items, mirror first; each item has a
 * label string, a thumbnail asset path and a numeric code. loadMirrors returns the same 22 mirror
 * styles as the camera helper, with .jpg thumbnails and indexes by list position, but it does not
 * set camera mode.
 */
package com.renvorix.instamirror.helper;

import com.renvorix.instamirror.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.operation.mirror.MirrorOperation;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle0;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle1;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle2;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle3;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle4;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle5;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle6;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle7;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle8;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle9;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle10;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle11;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle12;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle13;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle14;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle15;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle16;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle17;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle18;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle19;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle20;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle21;

import java.util.ArrayList;
import java.util.List;

public class MirrorEditorHelper extends com.brivovia.photolib.helper.MirrorEditorHelper
{

    public MirrorEditorHelper(EditorActivity editorActivity) {
        super(editorActivity);
    }

    @Override
    protected void loadMenus() {
        // The null check builds the list only once per helper; later calls keep the existing items
        // and add no duplicates.
        if (menus == null) {
            menus = new ArrayList<>();
            // Items show in insertion order and their codes are not sorted: the mirror item with
            // code 101 is first and the text item with code 5 is last. Only the mirror thumbnail
            // is a .jpg; the others are .png.
            menus.add(new TextMenuItem(activity.getString(R.string.editor_mirror_name), "thumbs/menus/menu_mirror.jpg", 101));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_frame), "thumbs/menus/menu_frame.png", 2));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_more_edit), "thumbs/menus/menu_more_edit.png", 13));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_sticker.png", 10));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", 5));
        }
    }

    @Override
    protected List<EditOperation> loadMirrors() {
        // Each call builds fresh instances, in the order that sets each style's index.
        List<EditOperation> mirrors = new ArrayList<>();
        mirrors.add(new MirrorStyle0());
        mirrors.add(new MirrorStyle1());
        mirrors.add(new MirrorStyle2());
        mirrors.add(new MirrorStyle3());
        mirrors.add(new MirrorStyle4());
        mirrors.add(new MirrorStyle5());
        mirrors.add(new MirrorStyle6());
        mirrors.add(new MirrorStyle7());
        mirrors.add(new MirrorStyle8());
        mirrors.add(new MirrorStyle9());
        mirrors.add(new MirrorStyle10());
        mirrors.add(new MirrorStyle11());
        mirrors.add(new MirrorStyle12());
        mirrors.add(new MirrorStyle13());
        mirrors.add(new MirrorStyle14());
        mirrors.add(new MirrorStyle15());
        mirrors.add(new MirrorStyle16());
        mirrors.add(new MirrorStyle17());
        mirrors.add(new MirrorStyle18());
        mirrors.add(new MirrorStyle19());
        mirrors.add(new MirrorStyle20());
        mirrors.add(new MirrorStyle21());
        // Each entry is cast to MirrorOperation and indexed 0 to 21 by position; camera mode is
        // not set here, unlike in the camera helper.
        for (int i = 0; i < mirrors.size(); i++) {
            ((MirrorOperation) mirrors.get(i)).setThumbSuffix(".jpg");
            ((MirrorOperation) mirrors.get(i)).setIndex(i);
        }
        return mirrors;
    }
}
