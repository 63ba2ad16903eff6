/*
 * Keeps the selected ShapeMask and uses its path in two places. The path is the live preview mask
 * on the FboCameraGLSurfaceView, and in processPicture it is loaded as a bitmap that cuts the
 * captured picture. The constructor loads the shapes, applies the first one, and adds a choice row
 * whose clicks call setShape. setShape casts mSurfaceView, so it needs the FboCameraGLSurfaceView
 * made by createSurfaceView.
 */
package com.velsavex.corephoto.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.editor.base.BaseCamera;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.shape.ShapeMask;
import com.velsavex.corephoto.surface.render.FboCameraGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;

import java.util.List;

/**
 * The shape camera: the preview shows only inside a shape (a row of ShapeMasks over the
 * preview), over white; a picture is cut to the same shape, as large as fits it.
 */
public class BaseShapeCameraHelper extends BaseCamera {
    protected List<EditOperation> shapes;
    protected ShapeMask curShape;

    public BaseShapeCameraHelper(CameraActivity activity) {
        super(activity);
        shapes = ShapeMask.loadAll(activity);
        if (!shapes.isEmpty()) {
            setShape((ShapeMask) shapes.get(0));
        }
        // Cell 0 is marked to match the shape applied just above.
        CameraChoiceRow.show(activity, previewRl, shapes, 0, new CameraChoiceRow.Listener() {
            @Override
            public void onChoice(int position) {
                setShape((ShapeMask) shapes.get(position));
            }
        });
    }

    /**
     * Both the preview and the next captured picture follow this shape.
     */
    private void setShape(ShapeMask shape) {
        curShape = shape;
        ((FboCameraGLSurfaceView) mSurfaceView).setMask(shape.getPath());
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new FboCameraGLSurfaceView(activity, this, logInfo, this);
    }

    /** The picture inside the shape, over white. */
    @Override
    protected Bitmap processPicture(Bitmap picture) {
        // With no shape, or a mask that does not load, the picture is returned untouched.
        Bitmap mask = curShape == null ? null : AppUtils.getInstance().loadBitmap(curShape.getPath());
        if (mask == null) {
            return picture;
        }
        int w = picture.getWidth();
        int h = picture.getHeight();
        // Fits the mask inside the picture and keeps its aspect. For a 4000x3000 picture and a
        // 500x500 mask, scale = min(8, 6) = 6, so the mask is drawn 3000x3000, centred from x 500
        // to 3500.
        float scale = Math.min((float) w / mask.getWidth(), (float) h / mask.getHeight());
        float mw = mask.getWidth() * scale;
        float mh = mask.getHeight() * scale;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        // The shape's alpha, then the picture kept only where it is.
        Bitmap shaped = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shaped);
        canvas.drawBitmap(mask, null, new RectF((w - mw) / 2, (h - mh) / 2, (w + mw) / 2, (h + mh) / 2), paint);
        // SRC_IN keeps the picture's pixels only where the mask drawn above has alpha, scaled by
        // that alpha; outside the shape the bitmap stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, 0, 0, paint);
        // Both inputs are recycled here, so the caller must not use the bitmap it passed in.
        mask.recycle();
        picture.recycle();

        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(out);
        // The transparent area outside the shape turns white once shaped is drawn on top.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(shaped, 0, 0, null);
        shaped.recycle();
        return out;
    }
}
