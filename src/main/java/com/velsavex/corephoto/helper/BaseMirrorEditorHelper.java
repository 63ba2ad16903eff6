/*
 * Keeps a mirror choice next to the base editor's effect and frame, and sends all three to the
 * surface as one ordered chain. initHelper loads the mirror and frame lists before the base setup
 * runs, then defaults the mirror to the first entry and rebuilds the chain. Menu type 101 is
 * caught in onMenuClick to show the mirror grid through the shared curOps and curOpIndex fields.
 * onOperationClick routes grid taps to curMirror while curOpType is 101; every other menu and grid
 * goes to the base helper. randomOperations sets the mirror first and then calls the base
 * randomOperations.
 */
package com.velsavex.corephoto.helper;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.ShaderEffect;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.operation.mirror.MirrorOperation;
import com.velsavex.corephoto.surface.render.MirrorGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The mirror editor: the photo fills a square picture and the chosen mirror (menu 101, a grid of
 * loadMirrors()) arranges the whole of it, on a MirrorGLSurfaceView. Effect and frame apply to the
 * mirrored picture; random picks a mirror too.
 */
public class BaseMirrorEditorHelper extends BaseEditorHelper2 {
    /**
     * Null until initHelper fills it from loadMirrors; the mirror menu and grid read it only after
     * that.
     */
    protected List<EditOperation> mirrors;
    /**
     * The mirror in use; it stays null only when loadMirrors gives an empty list, and
     * updateOperations then leaves it out of the chain.
     */
    protected EditOperation curMirror;

    public BaseMirrorEditorHelper(EditorActivity activity) {
        super(activity);
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new MirrorGLSurfaceView(activity, this, logInfo);
    }

    /** The mirror styles of the grid, in index order; subclasses give their own list. */
    protected List<EditOperation> loadMirrors() {
        return MirrorOperation.createAll(false);
    }

    /**
     * The five items are added only on the first call, and the base menus are appended inside the
     * same guard, so a second call adds nothing.
     */
    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.editor_mirror_name), "thumbs/menus/menu_mirror.jpg", 101));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_frame), "thumbs/menus/menu_frame.png", 2));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_more_edit), "thumbs/menus/menu_more_edit.png", 13));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
            // sticker and text
            super.loadMenus();
        }
    }

    @Override
    protected void initHelper() {
        // Loaded only once, so a repeated initHelper keeps the same mirror objects and
        // indexOf(curMirror) still finds the selection.
        if (mirrors == null) {
            mirrors = loadMirrors();
        }
        // Set before super.initHelper() is called, so the base setup runs with this editor's frame
        // list already in place.
        if (frames == null) {
            frames = createFrames();
        }
        super.initHelper();
        // A mirror chosen earlier is kept; only a missing one is defaulted to the first. The
        // following updateOperations call sends the chain with the mirror in it.
        if (curMirror == null && !mirrors.isEmpty()) {
            curMirror = mirrors.get(0);
        }
        updateOperations();
    }

    /** Frames drawn over the mirrored picture; s and t run 0..1 across it. */
    protected List<EditOperation> createFrames() {
        List<EditOperation> list = new ArrayList<>();
        list.add(new ShaderEffect(activity.getString(R.string.mirror_frame_none), null));
        list.add(new ShaderEffect(activity.getString(R.string.mirror_frame_white),
                "if (min(min(s, 1.0 - s), min(t, 1.0 - t)) < 0.03) { texel = vec3(1.0); }"));
        list.add(new ShaderEffect(activity.getString(R.string.mirror_frame_black),
                "if (min(min(s, 1.0 - s), min(t, 1.0 - t)) < 0.03) { texel = vec3(0.0); }"));
        list.add(new ShaderEffect(activity.getString(R.string.mirror_frame_round),
                "if (length(max(abs(vec2(s, t) - 0.5) - 0.38, 0.0)) > 0.1) { texel = vec3(1.0); }"));
        list.add(new ShaderEffect(activity.getString(R.string.mirror_frame_vignette),
                "texel *= clamp(1.3 - 1.2 * length(vec2(s, t) - 0.5), 0.0, 1.0);"));
        return list;
    }

    /** The mirror first (it samples the photo again), then effect and frame on its result. */
    @Override
    protected void updateOperations() {
        // Can be reached before the surface exists; nothing is sent then.
        if (mSurfaceView == null) {
            return;
        }
        // Null entries are skipped: with no effect and no frame the surface gets only [mirror],
        // and with an effect but no frame it gets [mirror, effect].
        List<EditOperation> ops = new ArrayList<>();
        if (curMirror != null) {
            ops.add(curMirror);
        }
        if (curEffect != null) {
            ops.add(curEffect);
        }
        if (curFrame != null) {
            ops.add(curFrame);
        }
        mSurfaceView.setOperation(ops.toArray(new EditOperation[ops.size()]));
    }

    @Override
    public void onMenuClick(int position) {
        // The bounds check guards the get and the cast; the item is matched by its op type, not by
        // its position in the list.
        if (menus != null && position >= 0 && position < menus.size()
                && ((MenuItemWithId) menus.get(position)).getOpType() == 101) {
            dismissViewModal();
            // indexOf gives -1 when curMirror is null or not in the list.
            curOps = mirrors;
            curOpIndex = mirrors.indexOf(curMirror);
            showOperationGrid(101);
        } else {
            super.onMenuClick(position);
        }
    }

    @Override
    public void onOperationClick(int position) {
        // Grid taps change the mirror only while the mirror grid's type is current; positions
        // outside the list are ignored.
        if (curOpType == 101) {
            if (position >= 0 && position < curOps.size()) {
                curMirror = curOps.get(position);
                curOpIndex = position;
                // The new cell is marked before the chain is rebuilt with the new mirror.
                updateSelectedOp(false);
                updateOperations();
            }
        } else {
            super.onOperationClick(position);
        }
    }

    @Override
    public void randomOperations() {
        // A null result (for example from an empty list) keeps the current mirror.
        EditOperation mirror = getRandomOperation(mirrors);
        if (mirror != null) {
            curMirror = mirror;
        }
        super.randomOperations();
    }
}
