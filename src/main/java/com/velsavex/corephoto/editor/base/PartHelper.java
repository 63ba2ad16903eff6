package com.velsavex.corephoto.editor.base;

import android.animation.Animator;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of the editor with its own menu (drawing, background, text, sticker, more edit...). It
 * borrows the editor's menu list and panels: show() puts its menu (with a back button) in the
 * menu list and makes it the editor's UI listener; its sub-panels (operation grid, seek bar,
 * colour row) are the editor's panels. The editor (BaseEditorHelper2) shows its own menu again
 * when dismiss() reports the part closed.
 */
public abstract class PartHelper implements EditorUIListener {
    protected EditorActivity activity;
    protected BaseEditorHelper2 helper;
    protected BaseEditorGLSurfaceView surfaceView;
    /** This part's menu; built by buildMenu(), null until then. */
    protected List<MenuItemWithId> menus;
    /** The overlay the part edits, if any (text, sticker...). */
    protected Overlay overlay;

    private int curOpType = -1;
    private List<EditOperation> curOps = new ArrayList<>();
    private int curOpIndex = -1;

    /** surfaceView may be null here and given later with setSurfaceView. */
    public PartHelper(EditorActivity activity, BaseEditorHelper2 helper, BaseEditorGLSurfaceView surfaceView) {
        this.activity = activity;
        this.helper = helper;
        this.surfaceView = surfaceView;
    }

    public void setSurfaceView(BaseEditorGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /** One-time set-up, after every part of the editor exists. */
    public void init() {
        initData();
    }

    protected void initData() {
    }

    protected void buildMenu() {
    }

    /** Opens this part: its menu replaces the editor's. */
    public void show() {
        onShow();
    }

    public void onShow() {
        buildMenu();
        curOpType = -1;
        curOpIndex = -1;
        helper.setUIListener(this);
        helper.closePanel();
        helper.showMenuItems(menus != null ? menus : new ArrayList<MenuItemWithId>(), true);
    }

    /**
     * Back in this part: true when only a sub-panel closed (the part stays open), false when the
     * part itself is done.
     */
    public boolean dismiss() {
        if (handleBack()) {
            return true;
        }
        closeSubMenu();
        return false;
    }

    /** Closes an open sub-panel and shows this part's menu again; false if none was open. */
    public boolean handleBack() {
        if (curOpType != -1) {
            closeSubMenu();
            helper.showMenuItems(menus != null ? menus : new ArrayList<MenuItemWithId>(), true);
            return true;
        }
        return false;
    }

    /** Resets the sub-state before the part is activated again. */
    public void prepare() {
        curOpType = -1;
        curOpIndex = -1;
    }

    /** Opens this part for the given overlay. */
    public void activate(Overlay overlay) {
        selectOverlay(overlay);
        show();
    }

    /** Switches the overlay this part edits, leaving its panels as they are. */
    public void selectOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    protected int getCurOpType() {
        return curOpType;
    }

    protected List<EditOperation> getCurOps() {
        return curOps;
    }

    protected void setCurOpIndex(int index) {
        curOpIndex = index;
    }

    protected void updateSelectedOp(boolean scroll) {
        helper.selectPanelItem(curOpIndex, scroll);
    }

    /** Leaves the menu for a sub-panel; the listener's onAnimationEnd always runs. */
    protected void dismissMenu(Animator.AnimatorListener listener) {
        closeSubMenu();
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }

    /** The colour row; the choice goes to onColorChanged. */
    protected void showColorPicker(int opType, int color) {
        curOpType = opType;
        helper.showColorPanel();
    }

    /** A seek bar showing value (0..1); changes go to onProgressChanged (0..1). */
    protected void showSeekBar(int opType, int titleResId, float value) {
        curOpType = opType;
        helper.showSeekBarPanel(titleResId, value);
    }

    /** ops as a grid (null shows an empty one); clicks go to onOperationClick. */
    protected void showOperationGrid(int opType, List<EditOperation> ops) {
        curOpType = opType;
        curOps = ops != null ? ops : new ArrayList<EditOperation>();
        curOpIndex = -1;
        helper.showOpsPanel(curOps, curOpIndex, true);
    }

    /** Closes an open sub-panel, without callback. */
    protected void closeSubMenu() {
        if (curOpType != -1) {
            helper.closePanel();
            curOpType = -1;
        }
    }

    protected EditOperation getRandomOperation(List<EditOperation> ops) {
        return BaseEditor.getRandomOperation(ops);
    }

    @Override
    public void onMenuClick(int position) {
    }

    @Override
    public void onOperationClick(int position) {
    }

    @Override
    public void onProgressChanged(float value) {
    }

    @Override
    public void onProgress2Changed(float value) {
    }

    @Override
    public void onColorChanged(int color) {
    }
}
