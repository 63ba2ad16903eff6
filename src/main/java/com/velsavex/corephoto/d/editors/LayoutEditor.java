/*
 * Builds a collage editor that arranges the input photos into one of several curve layouts and
 * adds a layout picker and a border slider to the inherited overlay editor. initHelper picks the
 * starting layout before the superclass sets up the surface, and onSurfaceChanged hands that
 * layout to the CollageSurfaceView before the superclass handles the change. Layout choices go
 * through onMenuClick, which fills curOps with the curve list, and then onOperationClick, which
 * applies the picked curve. Border width and radius move between the surface's values and slider
 * values by fixed factors of 20 and 5. The random action can swap the layout, the background
 * pattern or the effect.
 */
package com.velsavex.corephoto.d.editors;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.PartHelper;
import com.velsavex.corephoto.d.parts.PatternBgHelper;
import com.velsavex.corephoto.editor.parts.collage.CollageBgHelper;
import com.velsavex.corephoto.helper.editors.OverlayEditorHelper;
import com.velsavex.corephoto.editor.parts.collage.CollagePhotoHelper;
import com.velsavex.corephoto.render.RenderState;
import com.velsavex.corephoto.surface.CollageSurfaceView;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.collage.curve.CurveOperation;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.overlays.photo.PhotoOperation;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;
import com.velsavex.corephoto.RandomOpsUtil;
import com.velsavex.corephoto.util.curves.CurveFactory;

import java.util.ArrayList;
import java.util.List;

public class LayoutEditor extends OverlayEditorHelper {
    private static final int OP_TYPE_LAYOUT = 101;
    private static final int OP_TYPE_BORDER = 102;
    /**
     * Layouts built by CurveFactory for the current photo count; also used as the operation grid
     * list when the layout menu is open.
     */
    private List<EditOperation> curves;
    /**
     * Layout shown on the surface; once set, initHelper keeps it instead of choosing a new one.
     */
    protected CurveOperation curCurve;

    public LayoutEditor(EditorActivity activity) {
        this(activity, activity.findViewById(R.id.root_rl), null);
    }

    public LayoutEditor(EditorActivity activity, View rootView, RenderState renderState) {
        super(activity, rootView, renderState);
    }

    @Override
    protected void initHelper() {
        // The layout count follows the number of input paths, or the number of existing overlays
        // when no paths were given.
        int nImage = inputPaths.size();
        if (nImage == 0) {
            nImage = overlays.size();
        }
        curves = CurveFactory.createCurves(nImage);
        // Starts from a random layout, e.g. 0.73 times 5 curves gives index 3. An
        // "INTENT_TEMPLATE_INDEX" extra overrides that choice.
        int index = (int) (Math.random() * curves.size());
        if (activity.getIntent().getExtras().containsKey("INTENT_TEMPLATE_INDEX")) {
            index = activity.getIntent().getExtras().getInt("INTENT_TEMPLATE_INDEX");
        }
        if (curCurve == null) {
            // An index past the end, such as a template index of 7 with 5 curves, falls back to
            // the first layout.
            if (index >= curves.size()) index = 0;
            curCurve = (CurveOperation) curves.get(index);
        }
        super.initHelper();
        // Effects are read only after the superclass initialization, and the first one becomes the
        // starting effect.
        curEffect = effects.get(0);
    }


    /*
     * replace the first input image
     */
    public void changeImage(String imagePath) {
        if (imagePath != null) {
            // Only slot 0 of inputPaths and the surface image are replaced; the other photos stay.
            inputPaths.set(0, imagePath);
            ((CollageSurfaceView) mSurfaceView).replaceImage(imagePath);
        }
    }

    @Override
    public void changeOrAddImage(String imagePath) {
        // Despite the name, this always adds the image to the collage surface and never replaces
        // one.
        if (imagePath != null) {
            ((CollageSurfaceView) mSurfaceView).addImage(imagePath);
        }
    }

    @Override
    protected void createPartBgHelper() {
        // The background helper is bound to the same GL surface that createSurfaceView assigns to
        // mSurfaceView.
        partBgHelper = new CollageBgHelper(activity, this, (BaseEditorGLSurfaceView) mSurfaceView);
    }

    @Override
    protected void createPartEditHelper() {
        partPhotoHelper = new CollagePhotoHelper(activity, this, (BaseEditorGLSurfaceView) mSurfaceView);
        // The photo helper also serves as the part editor helper, so both fields point to one
        // object.
        partPhotoHelper.setOneEditorMode(oneEditorMode);
        partEditorHelper = partPhotoHelper;
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new CollageSurfaceView(activity, this, logInfo);
    }

    @Override
    protected PartHelper findNewPartHelper(Overlay op) {
        // A null overlay has no helper, and photo overlays go to the collage photo helper; any
        // other type is resolved by the superclass.
        if (op == null) return null;
        if (op instanceof PhotoOperation) {
            return partPhotoHelper;
        } else
            return super.findNewPartHelper(op);
    }


    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The random action set is reloaded on each resume, so randomOperations uses the latest
        // values.
        randomOpsSet = RandomOpsUtil.getRandomOpsValueSet(32, activity);
    }


    @Override
    public boolean isScreenEmpty() {
        return ((CollageSurfaceView) mSurfaceView).isEmpty();
    }

    @Override
    public void onBtnClick(int id) {
        if (id == R.id.action_add) {
            // Adding photos only makes sense while some grid cells are empty, and the picker asks
            // for exactly that many photos.
            final int emptyCount = ((CollageSurfaceView) mSurfaceView).getNumOfEmptyOverlays();
            if (emptyCount > 0) {
                // Clears the current operation type before the modal closes and the photo picker
                // opens once the close animation ends.
                curOpType = -1;
                dismissViewModal(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pickMultiplePhotos(emptyCount);
                    }
                });
            } else
                AppUtils.showToast(activity, activity.getString(R.string.str_all_grids_filled));
        } else {
            super.onBtnClick(id);
        }
    }


    @Override
    protected void loadMenus() {
        // The menu list is built once; later calls keep the existing list. The layout and border
        // entries use this class's own op types, and the others are handled by the superclass.
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.editor_collage_layout), "thumbs/menus/menu_layout.png", OP_TYPE_LAYOUT));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_border), "thumbs/menus/menu_border_adjust.png", OP_TYPE_BORDER));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", 8));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_draw), "thumbs/menus/menu_draw.png", 15));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_sticker.png", 10));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_reso), "thumbs/menus/menu_reso.png", 3));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", 5));
        }
    }

    @Override
    public void onMenuClick(int index) {
        // Indexes past the menu list are ignored.
        if (index < menus.size()) {
            MenuItemWithId item = (MenuItemWithId) menus.get(index);
            dismissViewModal();
            switch (item.getOpType()) {
                case OP_TYPE_LAYOUT:
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Makes the curve list the grid's content and marks the current
                            // layout, so the grid opens with it selected.
                            curOps = curves;
                            curOpIndex = curves.indexOf(curCurve);
                            showOperationGrid(OP_TYPE_LAYOUT);
                        }
                    });
                    break;
                case OP_TYPE_BORDER:
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Slider values are the border width times 20 and the radius times 5,
                            // matching the divisions in onProgressChanged and onProgress2Changed.
                            showDoubleSb(OP_TYPE_BORDER, ((CollageSurfaceView) mSurfaceView).getBorderWidth() * 20.0f, ((CollageSurfaceView) mSurfaceView).getBorderRadius() * 5.0f);
                        }
                    });
                    break;
                default:
                    super.onMenuClick(index);
                    break;
            }
        }
    }

    @Override
    public void onSurfaceCreated() {
        super.onSurfaceCreated();
        // The operation list is refreshed once the GL surface exists.
        updateOperations();
    }

    @Override
    public void showMenu(Overlay op) {
        super.showMenu(op);
        ((CollageSurfaceView) mSurfaceView).refreshOverlays();
        mSurfaceView.requestRender();
    }

    @Override
    public void onSurfaceChanged() {
        ((CollageSurfaceView) mSurfaceView).setCurve(curCurve, true);
        super.onSurfaceChanged();
    }

    @Override
    public void onOperationClick(int position) {
        // The index is stored and the selection highlight updated before the switch, so every
        // case, including the superclass one, sees the new position.
        curOpIndex = position;
        updateSelectedOp(false);
        EditOperation op = curOps.get(position);
        switch (curOpType) {
            case OP_TYPE_LAYOUT:
                curCurve = (CurveOperation) op;
                ((CollageSurfaceView) mSurfaceView).setCurve(curCurve, false);
                mSurfaceView.requestRender();
                break;
            // Op type 1 comes from the menu item labelled editor_common_effect, and the picked
            // operation becomes the current effect.
            case 1:
                curEffect = op;
                curOpIndex = position;
                updateOperations();
                break;
            default:
                super.onOperationClick(position);
                break;
        }
    }

    @Override
    public void onProgressChanged(float value) {
        ((CollageSurfaceView) mSurfaceView).setBorderWidth(value / 20);
    }

    @Override
    public void onProgress2Changed(float value) {
        ((CollageSurfaceView) mSurfaceView).setBorderRadius(value / 5);
    }

    @Override
    public void randomOperations() {
        if (randomOpsSet != null) {
            // Each entry in the set applies one change: "10" picks a random layout, "11"
            // randomizes the background pattern and "0" picks a random effect. Any other entry is
            // ignored.
            for (String randomOps : randomOpsSet) {
                if ("10".equals(randomOps)) {
                    curCurve = (CurveOperation) getRandomOperation(curves);
                    ((CollageSurfaceView) mSurfaceView).setCurve(curCurve, false);
                } else if ("11".equals(randomOps)) {
                    ((PatternBgHelper) partBgHelper).randomizePattern();
                } else if ("0".equals(randomOps)) {
                    curEffect = getRandomOperation(effects);
                    updateOperations();
                }
            }
        }
        // A redraw is requested even when the random set is null.
        mSurfaceView.requestRender();
    }

    @Override
    public void saveEdit(boolean finish) {
        super.saveEdit(finish);
    }
}
