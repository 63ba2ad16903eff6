package com.velsavex.corephoto.helper;

import android.content.Intent;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.operation.reso.ResoMenuItem;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.overlay.base.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The cover editor: the photo as a wide cover picture (Facebook's 851 x 315 first; the size menu
 * offers the other covers). The photo fills the cover and moves and zooms with gestures; effect,
 * size, random, sticker and text. Done opens the app's preview of the saved cover, Settings the
 * app's editor settings (mode 11), as the app's other editors do.
 */
public class BaseCoverEditorHelper extends BaseEditorHelper2 {
    private static final float COVER_RATIO = 851f / 315f;

    /** The surface size the photo was last made to fill. */
    private float coveredWidth;
    private float coveredHeight;

    public BaseCoverEditorHelper(EditorActivity activity) {
        super(activity);
        whRatio = COVER_RATIO;
    }

    /** Shares this helper's overlay list with the surface, to reach the photo. */
    @Override
    protected void createSurfaceView() {
        super.createSurfaceView();
        overlays = new ArrayList<>();
    }

    @Override
    protected List<EditOperation> createResos() {
        List<EditOperation> list = new ArrayList<>();
        list.add(new ResoMenuItem("851:315", null, 3, COVER_RATIO));
        list.add(new ResoMenuItem("3:1", null, 3, 3f));
        list.add(new ResoMenuItem("16:9", null, 3, 16f / 9f));
        return list;
    }

    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_reso), "thumbs/menus/menu_reso.png", 3));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
        }
        super.loadMenus();
    }

    /** GL thread, after the photo is laid out: on a new surface size it fills the cover again. */
    @Override
    public void onSurfaceChanged() {
        if (!overlays.isEmpty()) {
            Overlay photo = overlays.get(0);
            float w = photo.getImageWidth();
            float h = photo.getImageHeight();
            float surfaceW = ((BaseOverlay) photo).getSurfaceWidth();
            float surfaceH = ((BaseOverlay) photo).getSurfaceHeight();
            if (w > 0 && h > 0 && surfaceW > 0 && (surfaceW != coveredWidth || surfaceH != coveredHeight)) {
                float scale = Math.max(surfaceW / w, surfaceH / h);
                photo.setCenterX(0);
                photo.setCenterY(0);
                photo.setScaleX(scale);
                photo.setScaleY(scale);
                coveredWidth = surfaceW;
                coveredHeight = surfaceH;
            }
        }
        super.onSurfaceChanged();
    }

    @Override
    protected void goGallery() {
        open(R.string.activity_photo_preview, new Intent().putExtra("INTENT_OUT_PATH", outputPath), 1);
    }

    @Override
    protected void goSettings() {
        open(R.string.activity_editor_settings, new Intent().putExtra("INTENT_SETTINGS_MODE", 11)
                .putExtra("INTENT_SETTINGS_TYPE", 1), -1);
    }

    /** Starts the app screen a string resource names; request code -1 expects no result. */
    private void open(int nameRes, Intent intent, int requestCode) {
        try {
            intent.setClass(activity, Class.forName(activity.getString(nameRes)));
            activity.startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
