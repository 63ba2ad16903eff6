/*
 * Extends the base editor with collage cells: a layout list, a border panel on two seek bars, the
 * photo part for editing a cell, and handlers for the picker's results. initHelper chooses the
 * starting layout before the base setup and applies it to the CollageSurfaceView afterwards. This
 * class handles the layout and border menus, grid taps while the layout grid is current, the first
 * seek bar while the border panel is current, and the add button; everything else falls through to
 * the base helper. Photos reach the view through replaceImage for one cell, addImage for empty
 * cells, or the background helper for a blurred background.
 */
package com.velsavex.corephoto.helper.editors;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.d.parts.PatternBgHelper;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.PartHelper;
import com.velsavex.corephoto.editor.parts.collage.CollageBgHelper;
import com.velsavex.corephoto.editor.parts.collage.CollagePhotoHelper;
import com.velsavex.corephoto.render.RenderState;
import com.velsavex.corephoto.surface.CollageSurfaceView;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.collage.CollageLayout;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.overlays.photo.PhotoOperation;
import com.velsavex.corephoto.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage editor: the photos of INTENT_PATHS (null paths are empty cells) on a
 * CollageSurfaceView. Tapping a cell opens the photo part (CollagePhotoHelper); "add" fills the
 * empty cells from the picker (request 1003, fillEmptyOverlays); the border panel sets the space
 * between cells and their corner radius. Subclasses give the layouts (createLayouts): the layout
 * menu then lists them and INTENT_TEMPLATE_INDEX picks the first one (random otherwise).
 */
public class OverlayEditorHelper extends BaseEditorHelper2 {
    /**
     * Op types of this editor's own menus; they differ from the other menu types added in
     * loadMenus (8, 1, 15, 11, 3).
     */
    protected static final int OP_TYPE_LAYOUT = 101;
    protected static final int OP_TYPE_BORDER = 102;

    // No initializers here: createPartEditHelper runs inside the super constructor.
    protected CollagePhotoHelper partPhotoHelper;
    /**
     * Null when createLayouts returns null, which also drops the layout menu and makes the random
     * code "10" do nothing.
     */
    protected List<EditOperation> layouts;
    protected CollageLayout curLayout;

    /**
     * Uses the activity's root_rl as the root view and passes a null RenderState.
     */
    public OverlayEditorHelper(EditorActivity activity) {
        this(activity, activity.findViewById(R.id.root_rl), null);
    }

    public OverlayEditorHelper(EditorActivity activity, View rootView, RenderState renderState) {
        super(activity, rootView, renderState);
    }

    /** The layouts for count photos; null: no layout menu (the view shows a grid). */
    protected List<EditOperation> createLayouts(int count) {
        return null;
    }

    protected CollageSurfaceView getCollageView() {
        return (CollageSurfaceView) mSurfaceView;
    }

    @Override
    protected void initHelper() {
        // Built once, sized by the number of input paths.
        if (layouts == null) {
            layouts = createLayouts(inputPaths.size());
        }
        if (curLayout == null && layouts != null && !layouts.isEmpty()) {
            // With 6 layouts the random index is 0..5. INTENT_TEMPLATE_INDEX replaces it when
            // present, and an out-of-range value such as 7 or -1 falls back to 0.
            int index = (int) (Math.random() * layouts.size());
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null && extras.containsKey("INTENT_TEMPLATE_INDEX")) {
                index = extras.getInt("INTENT_TEMPLATE_INDEX");
            }
            if (index < 0 || index >= layouts.size()) {
                index = 0;
            }
            curLayout = (CollageLayout) layouts.get(index);
        }
        super.initHelper();
        // after the photos are on the view
        if (curLayout != null) {
            getCollageView().setLayout(curLayout, false);
        }
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new CollageSurfaceView(activity, this, logInfo);
    }

    @Override
    protected void createPartBgHelper() {
        partBgHelper = new CollageBgHelper(activity, this, getCollageView());
    }

    @Override
    protected void createPartEditHelper() {
        // the surface does not exist yet; the base constructor hands it over
        partPhotoHelper = new CollagePhotoHelper(activity, this, null);
        partPhotoHelper.setOneEditorMode(oneEditorMode);
        // One object serves as partEditorHelper and as the photo part returned by
        // findNewPartHelper, so both ways of opening it edit the same helper.
        partEditorHelper = partPhotoHelper;
    }

    @Override
    protected PartHelper findNewPartHelper(Overlay op) {
        // Photo overlays open the collage photo part; other overlays use the base lookup.
        if (op instanceof PhotoOperation) {
            return partPhotoHelper;
        }
        return super.findNewPartHelper(op);
    }

    /** "Add" instead of "change": photos go into the empty cells. */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbarView.findViewById(R.id.action_add).setVisibility(View.VISIBLE);
        toolbarView.findViewById(R.id.action_change).setVisibility(View.GONE);
    }

    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            if (layouts != null) {
                // The layout item comes first only when layouts exist, which shifts every later
                // position by one; onMenuClick therefore matches on op type, not on index.
                menus.add(new TextMenuItem(activity.getString(R.string.editor_collage_layout), "thumbs/menus/menu_layout.png", OP_TYPE_LAYOUT));
            }
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_border), "thumbs/menus/menu_border_adjust.png", OP_TYPE_BORDER));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", 8));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_draw), "thumbs/menus/menu_draw.png", 15));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_reso), "thumbs/menus/menu_reso.png", 3));
            // sticker and text follow
            super.loadMenus();
        }
    }

    @Override
    public void onMenuClick(int index) {
        // Indexes past the menu list go straight to the base handler.
        if (index < menus.size()) {
            int opType = ((MenuItemWithId) menus.get(index)).getOpType();
            if (opType == OP_TYPE_LAYOUT && layouts != null) {
                dismissViewModal();
                curOps = layouts;
                curOpIndex = layouts.indexOf(curLayout);
                showOperationGrid(OP_TYPE_LAYOUT);
                return;
            }
            // Scale of the bars: border width 2 and radius 8 open them at 40 and 40. Moving them
            // to 50 and 25 gives width 2.5 and radius 5 in the progress callbacks below.
            if (opType == OP_TYPE_BORDER) {
                dismissViewModal();
                // as in the curve editor: width x 20 and radius x 5 on the 0..100 bars
                showDoubleSb(OP_TYPE_BORDER, getCollageView().getBorderWidth() * 20f, getCollageView().getBorderRadius() * 5f);
                return;
            }
        }
        super.onMenuClick(index);
    }

    @Override
    public void onOperationClick(int position) {
        // A valid layout tap applies the layout directly, without rebuilding the effect chain;
        // invalid positions fall through to the base handler.
        if (curOpType == OP_TYPE_LAYOUT && layouts != null && position >= 0 && position < layouts.size()) {
            curOpIndex = position;
            updateSelectedOp(false);
            curLayout = (CollageLayout) layouts.get(position);
            getCollageView().setLayout(curLayout, false);
            return;
        }
        super.onOperationClick(position);
    }

    @Override
    public void onProgressChanged(float value) {
        // Width = value / 20, so a full bar (100) gives a width of 5.
        if (curOpType == OP_TYPE_BORDER) {
            getCollageView().setBorderWidth(value / 20f);
        } else {
            super.onProgressChanged(value);
        }
    }

    @Override
    public void onProgress2Changed(float value) {
        // Radius = value / 5, so 100 gives a radius of 20.
        getCollageView().setBorderRadius(value / 5f);
    }

    /** "10" a layout, "11" a background, "0" an effect. */
    @Override
    public void randomOperations() {
        // When randomOpsSet is null, nothing is randomised but a render is still requested. Codes
        // other than the three listed are ignored, and they are applied in the set's iteration
        // order.
        if (randomOpsSet != null) {
            for (String code : randomOpsSet) {
                if ("10".equals(code) && layouts != null && !layouts.isEmpty()) {
                    curLayout = (CollageLayout) getRandomOperation(layouts);
                    getCollageView().setLayout(curLayout, false);
                } else if ("11".equals(code) && partBgHelper instanceof PatternBgHelper) {
                    ((PatternBgHelper) partBgHelper).randomizePattern();
                } else if ("0".equals(code)) {
                    // The effect goes through updateOperations, while layout and background
                    // changes act on the view or the background helper directly.
                    curEffect = getRandomOperation(effects);
                    updateOperations();
                }
            }
        }
        mSurfaceView.requestRender();
    }

    @Override
    public void onBtnClick(int id) {
        if (id == R.id.action_add) {
            // Counted before the picker opens, so the picker is asked for exactly this many
            // photos.
            final int emptyCount = getCollageView().getNumOfEmptyOverlays();
            if (emptyCount > 0) {
                // -1 no longer matches the layout or border op types, so their grid and first-bar
                // branches stop applying.
                curOpType = -1;
                dismissViewModal(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The photo selection is cleared and the picker opened only after the
                        // panel's closing animation ends.
                        getCollageView().setCurPhoto(null);
                        pickMultiplePhotos(emptyCount);
                    }
                });
            } else {
                // When every cell is filled, only a toast is shown.
                AppUtils.showToast(activity, activity.getString(R.string.str_all_grids_filled));
            }
        } else {
            super.onBtnClick(id);
        }
    }

    @Override
    public boolean isScreenEmpty() {
        return getCollageView().isEmpty();
    }

    /** Replaces the photo chosen in the photo part (else the selected, else the first). */
    public void changeImage(String path) {
        // A null path is ignored.
        if (path != null) {
            getCollageView().replaceImage(path);
        }
    }

    @Override
    public void changeOrAddImage(String path) {
        if (path != null) {
            getCollageView().addImage(path);
        }
    }

    /** The picker's photos (request 1003) go into the empty cells, in order. */
    public void fillEmptyOverlays(String[] paths) {
        // A null array does nothing, not even a render.
        if (paths == null) {
            return;
        }
        getCollageView().setCurPhoto(null);
        for (String path : paths) {
            // Empty cells are counted again for each path, so extra paths are dropped: 3 paths for
            // 2 empty cells fill both and skip the third.
            if (path != null && getCollageView().getNumOfEmptyOverlays() > 0) {
                changeOrAddImage(path);
            }
        }
        mSurfaceView.requestRender();
    }

    /** The picked photo (request 1005) becomes the collage's background, blurred. */
    public void updateCurPhotoBackground(String path) {
        // Acts only when the background part is a CollageBgHelper, which createPartBgHelper
        // creates.
        if (path != null && partBgHelper instanceof CollageBgHelper) {
            ((CollageBgHelper) partBgHelper).setPhotoBackground(path);
        }
    }

    /** Picks a photo (request 1002) for photo's cell. */
    public void pickCellPhoto(PhotoOperation photo) {
        // The cell is recorded before the picker opens, so the result can be routed to that cell.
        getCollageView().setCurPhoto(photo);
        pickPhoto(1002);
    }

    /** Picks the background photo (request 1005). */
    public void pickBackgroundPhoto() {
        pickPhoto(1005);
    }
}
