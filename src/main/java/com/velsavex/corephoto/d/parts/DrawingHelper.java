/*
 * Runs freehand drawing on a DrawingView laid over the GL surface, with a pen, an eraser and
 * sticker images used as brushes. onShow resets the view, restores the pen color and the pen and
 * eraser sizes from preferences, and pauses GL rendering while the user draws. The drawMode field
 * selects the tool, and applyBrush pushes it to the view along with the color, size and sticker
 * bitmap. Menu choices open a color picker, size sliders or a sticker grid after the menu's close
 * animation ends. Backing out of the last level commits the drawing bitmap to the surface and
 * hides the view.
 */
package com.velsavex.corephoto.d.parts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;

import com.google.firebase.crash.FirebaseCrash;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.PartHelper;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.drawing.DrawingView;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.operations.sticker.IconSticker;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;
import com.velsavex.corephoto.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class DrawingHelper extends PartHelper {
    private DrawingView drawView;
    /**
     * Sizes are kept as whole pixels from 0 to 60, and sliders show them as fractions of 60.
     */
    private int penColor, penSize, eraserSize;
    /**
     * Icon stickers loaded from the "icons" asset folder and offered as brush images.
     */
    private List<EditOperation> stickers;
    /**
     * 1 draws with the pen, 2 paints with the chosen sticker bitmap and 3 erases.
     */
    private int drawMode;
    /**
     * Sticker bitmap for mode 2; stays null until a sticker is picked.
     */
    private Bitmap brushBitmap;

    public DrawingHelper(EditorActivity activity, BaseEditorHelper2 helper, BaseEditorGLSurfaceView surfaceView, DrawingView drawV) {
        super(activity, helper, surfaceView);
        drawView = drawV;
    }

    private void initDrawView() {
        AppLogger.log("PartHelper", "initDrawView()");
        // Each showing starts from a cleared canvas in pen mode, with color and sizes restored
        // from preferences. The defaults are a size of 20 and the given opaque color.
        drawView.reset();
        penColor = PreferenceHelper.getInstance().getInt("DRAWING_PEN_COLOR", 0xFFBC00EB);
        penSize = PreferenceHelper.getInstance().getInt("DRAWING_PEN_SIZE", 20);
        eraserSize = PreferenceHelper.getInstance().getInt("DRAWING_ERASER_SIZE", 20);
        drawMode = 1;
        drawView.setVisibility(View.VISIBLE);
        // GL rendering stays paused while the drawing view is on screen.
        surfaceView.pauseRendering();
        applyBrush();
    }

    // mode 1 draws with the pen size, mode 3 with the eraser size
    private void applyBrush() {
        // Mode 2 gets size 0 here, so the sticker bitmap sets the stamp instead.
        int size = 0;
        if (drawMode == 1) size = penSize;
        else if (drawMode == 3) size = eraserSize;
        drawView.setBrush(penColor, size, brushBitmap, drawMode);
    }

    private void clearCanvas() {
        int opType = getCurOpType();
        AppLogger.log("PartHelper", "clearCanvas() curOpType:" + opType);
        // An open sub-panel such as a slider or grid is backed out of first, so clearing returns
        // the user to the drawing menu.
        if (opType != -1)
            handleBack();
        drawView.clear();
        surfaceView.pauseRendering();
    }

    private void hideDrawView() {
        // Strokes are finished before the bitmap is read, so the last stroke is part of the
        // commit.
        drawView.finishDrawing();
        commitCanvas(false);
        drawView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        stickers = new ArrayList<>();
        try {
            // A failed asset listing is reported, and any stickers loaded before the failure stay
            // in the list.
            String files[] = activity.getAssets().list("icons");
            for (String file : files) {
                stickers.add(new IconSticker("icons/" + file));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.report(e);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        initDrawView();
    }

    public void commitCanvas(boolean clearDrawCanvas) {
        // True hands the bitmap to setDrawingBitmap, and false hands it to loadDrawing.
        Bitmap bmp = drawView.getBitmap();
        if (clearDrawCanvas)
            surfaceView.setDrawingBitmap(bmp);
        else
            surfaceView.loadDrawing(bmp);
    }

    @Override
    public boolean handleBack() {
        // Leaving the eraser slider switches back to the pen.
        if (getCurOpType() == 504) {
            drawMode = 1;
            applyBrush();
        }
        boolean result = super.handleBack();
        // False from the superclass means there was no sub-level left to close, so the drawing is
        // committed and the view hidden.
        if (!result) {
            hideDrawView();
        }
        return result;
    }

    @Override
    protected void buildMenu() {
        // Built once; each item's op type is the number used in onMenuClick and onProgressChanged.
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_clear), "thumbs/menus/menu_delete.png", 502));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_eraser), "thumbs/menus/menu_eraser.png", 504));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_action_size), "thumbs/menus/menu_adjust.png", 503));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_drawing.png", 505));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_color), "thumbs/menus/menu_color.png", 501));
        }
    }

    @Override
    public void onColorChanged(int color) {
        // The picked color is made fully opaque, e.g. 0x00FF0000 becomes 0xFFFF0000, then saved
        // and applied.
        color = 0xff000000 | color;//restore alpha
        penColor = color;
        PreferenceHelper.getInstance().putInt("DRAWING_PEN_COLOR", penColor);
        applyBrush();
    }

    @Override
    public void onMenuClick(int index) {
        if (index < menus.size()) {
            MenuItemWithId item = menus.get(index);
            // Any menu choice first returns to pen mode; the eraser case switches to mode 3 only
            // after its close animation.
            drawMode = 1;
            switch (item.getOpType()) {
                case 502:
                    // Clearing happens at once, without waiting for a menu animation.
                    clearCanvas();
                    break;
                case 501:
                    dismissMenu(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyBrush();
                            showColorPicker(501, penColor);
                        }
                    });
                    break;
                case 504:
                    dismissMenu(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            drawMode = 3;
                            applyBrush();
                            // The slider shows the eraser size as a fraction of 60, e.g. 20 gives
                            // 0.33.
                            showSeekBar(504, R.string.editor_common_eraser, 1f * eraserSize / 60.0f);
                        }
                    });
                    break;
                case 503:

                    dismissMenu(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyBrush();
                            showSeekBar(503, R.string.editor_action_size, 1f * penSize / 60.0f);
                        }
                    });
                    break;
                case 505:
                    dismissMenu(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyBrush();
                            showOperationGrid(505, stickers);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onOperationClick(int position) {
        int optype = getCurOpType();
        // Positions beyond the current grid list are ignored.
        if (position < getCurOps().size()) {

            switch (optype) {
                case 505:
                    // The picked sticker's bitmap becomes the brush, and the mode switches to
                    // sticker painting.
                    brushBitmap = ((IconSticker) stickers.get(position)).getBitmap();
                    drawMode = 2;
                    applyBrush();
                    setCurOpIndex(position);
                    updateSelectedOp(false);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onProgressChanged(float value) {

        int optype = getCurOpType();
        if (optype == 504) {
            // Maps the 0 to 1 slider back to pixels and truncates, e.g. 0.5 gives 30. The value is
            // saved so the next showing starts with it.
            eraserSize = (int) (value * 60.0f);
            PreferenceHelper.getInstance().putInt("DRAWING_ERASER_SIZE", eraserSize);
        } else if (optype == 503) {
            penSize = (int) (value * 60.0f);
            PreferenceHelper.getInstance().putInt("DRAWING_PEN_SIZE", penSize);
        }
        applyBrush();
    }

}
