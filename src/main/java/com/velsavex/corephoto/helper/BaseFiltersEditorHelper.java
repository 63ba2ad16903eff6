package com.velsavex.corephoto.helper;

import android.view.View;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.ShaderEffect;
import com.velsavex.corephoto.surface.blurbg.BackgroundItem;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.render.FiltersGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters editor: an effect grid on the photo and a strength seek bar (the surface's split
 * value: 0 shows the photo as it is, 1 the full effect), plus size, crop, tilt and random.
 */
public class BaseFiltersEditorHelper extends BaseEditorHelper2 {

    public BaseFiltersEditorHelper(EditorActivity activity) {
        super(activity);
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new FiltersGLSurfaceView(activity, this, logInfo);
    }

    /** The filters editor has no settings screen. */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbarView.findViewById(R.id.action_settings).setVisibility(View.GONE);
    }

    /** The editor's effects, each mixed with the photo by the strength. */
    @Override
    protected List<EditOperation> createEffects() {
        List<EditOperation> list = new ArrayList<>();
        for (EditOperation op : super.createEffects()) {
            String code = ((BackgroundItem) op).getFragmentCode();
            list.add(new ShaderEffect(op.getName(), code == null ? null
                    : "vec3 orgTexel = texel;\n{\n" + code + "\n}\ntexel = mix(orgTexel, texel, splitV);"));
        }
        return list;
    }

    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new TextMenuItem(activity.getString(R.string.fx_menu_strength), "thumbs/menus/menu_adjust.png", 4));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_reso), "thumbs/menus/menu_reso.png", 3));
            menus.add(new TextMenuItem(activity.getString(R.string.fx_menu_crop), "thumbs/menus/menu_crop.png", 12));
            menus.add(new TextMenuItem(activity.getString(R.string.fx_menu_tilt), "thumbs/menus/menu_tilt.png", 14));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
        }
        super.loadMenus();
    }
}
