package com.velsavex.corephoto.editor.editors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.editor.base.BaseCamera;
import com.velsavex.corephoto.surface.operation.collage.CollageLayout;
import com.velsavex.corephoto.util.collage.CollageLayouts;

/**
 * The collage camera: a grid over the preview, one shot per cell. The current cell is clear (the
 * preview shows through), taken cells show their shots, the rest are dimmed. A cell keeps the part
 * of the shot that was under it; after the last cell the collage is saved like a picture. The
 * "layout" button on the toolbar picks another grid and starts again.
 */
public class LayoutCamera extends BaseCamera {
    private static final int[][] LAYOUTS = {{1, 1}, {2}, {2, 2}, {1, 2}, {3}};
    private static final int MAX_SHOT_SIDE = 2048;
    private static final int OVERLAY_WIDTH = 720;

    // No initializers: initToolbar runs inside the super constructor.
    private int layoutIndex;
    private CollageLayout layout;
    private Bitmap[] shots;
    private int curCell;
    private ImageView cellsView;

    public LayoutCamera(CameraActivity activity) {
        super(activity);
        cellsView = new ImageView(activity);
        cellsView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewRl.addView(cellsView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLayout(0);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        Button layoutBtn = new Button(activity);
        layoutBtn.setText(R.string.editor_collage_layout);
        layoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayout((layoutIndex + 1) % LAYOUTS.length);
            }
        });
        ((ViewGroup) toolbarView).addView(layoutBtn);
    }

    /** Another grid; the shots taken so far are dropped. */
    private void setLayout(int index) {
        layoutIndex = index;
        layout = CollageLayouts.grid(false, false, 0f, LAYOUTS[index]);
        clearShots();
        updateCellsView();
    }

    private void clearShots() {
        if (shots != null) {
            for (Bitmap shot : shots) {
                if (shot != null) {
                    shot.recycle();
                }
            }
        }
        shots = new Bitmap[layout.getCellCount()];
        curCell = 0;
    }

    @Override
    protected void openCamera() {
        super.openCamera();
        // the preview's ratio may have changed
        updateCellsView();
    }

    /** Each shot goes to the current cell; the last one completes and saves the collage. */
    @Override
    protected void savePicture(Bitmap bitmap) {
        shots[curCell++] = fitShot(bitmap);
        if (curCell < shots.length) {
            updateCellsView();
            hideBusyLayer();
            return;
        }
        Bitmap collage = drawCells(shots[0].getWidth(), shots[0].getHeight(), false);
        clearShots();
        updateCellsView();
        super.savePicture(collage);
    }

    private static Bitmap fitShot(Bitmap bitmap) {
        float f = (float) MAX_SHOT_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (f >= 1f) {
            return bitmap;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * f)),
                Math.max(1, (int) (bitmap.getHeight() * f)), true);
        if (small != bitmap) {
            bitmap.recycle();
        }
        return small;
    }

    private void updateCellsView() {
        if (cellsView != null) {
            int h = Math.round(OVERLAY_WIDTH / (whRatio > 0 ? whRatio : 1f));
            cellsView.setImageBitmap(drawCells(OVERLAY_WIDTH, h, true));
        }
    }

    /**
     * The cells on white: each shot as it covered the whole picture, clipped to its cell. For the
     * overlay (preview) the current cell is clear and later ones dimmed.
     */
    private Bitmap drawCells(int w, int h, boolean preview) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
        dim.setColor(0x99000000);
        float border = Math.min(w, h) / 100f;
        for (int i = 0; i < layout.getCellCount(); i++) {
            Path path = layout.getCellPath(i, w, h, border, 0f);
            Bitmap shot = shots[i];
            if (shot != null) {
                float scale = Math.max((float) w / shot.getWidth(), (float) h / shot.getHeight());
                Matrix m = new Matrix();
                m.setScale(scale, scale);
                m.postTranslate((w - shot.getWidth() * scale) / 2, (h - shot.getHeight() * scale) / 2);
                canvas.save();
                canvas.clipPath(path);
                canvas.drawBitmap(shot, m, paint);
                canvas.restore();
            } else if (preview) {
                canvas.drawPath(path, i == curCell ? clear : dim);
            }
        }
        return out;
    }
}
