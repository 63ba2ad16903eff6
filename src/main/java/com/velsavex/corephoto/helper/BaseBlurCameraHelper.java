package com.velsavex.corephoto.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.editor.base.BaseCamera;
import com.velsavex.corephoto.editor.base.ShaderEffect;
import com.velsavex.corephoto.surface.render.OverlayCameraGLSurfaceView;
import com.velsavex.corephoto.util.BlurUtils;

/**
 * The blur camera: the live frame shrunk into the middle of the preview (INSET on each side)
 * over a blurred copy of itself filling the preview. A picture is made the same way without GL
 * (BlurUtils) before it is saved.
 */
public class BaseBlurCameraHelper extends BaseCamera {
    /** The margin around the sharp frame, as a part of each side. */
    protected static final float INSET = 0.1f;
    /** The blurred copy is made this big (long side) and blurred with BLUR_RADIUS. */
    private static final int BLUR_SIZE = 256;
    private static final int BLUR_RADIUS = 6;

    /**
     * Camera shader code (s, t: the preview; getCoordX / getCoordY turn them into the camera
     * texture, t going to X): the frame inside the inset, blurPixel() around it.
     */
    protected static final String FRAME_CODE =
            "vec2 inner = (vec2(s, t) - " + INSET + ") / " + (1 - 2 * INSET) + ";\n" +
                    "if (inner.x >= 0.0 && inner.x <= 1.0 && inner.y >= 0.0 && inner.y <= 1.0) {\n" +
                    "  texel = texture2D(inputImageTexture, vec2(getCoordX(inner.y), getCoordY(inner.x))).rgb;\n" +
                    "} else {\n" +
                    "  texel = blurPixel();\n" +
                    "}\n";

    public BaseBlurCameraHelper(CameraActivity activity) {
        super(activity);
        applyFrame();
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new OverlayCameraGLSurfaceView(activity, this, logInfo, this);
    }

    @Override
    protected void switchCamera() {
        super.switchCamera();
        // The front camera's shader is mirrored: the program is built again.
        applyFrame();
    }

    private void applyFrame() {
        mSurfaceView.setOperation(new ShaderEffect(null, FRAME_CODE));
    }

    /** The picture shrunk into the middle of its own blurred copy. */
    @Override
    protected Bitmap processPicture(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        float f = Math.min(1f, (float) BLUR_SIZE / Math.max(w, h));
        Bitmap blurred = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(w * f)),
                Math.max(1, Math.round(h * f)), true);
        if (blurred == picture) {
            blurred = picture.copy(Bitmap.Config.ARGB_8888, true);
        }
        BlurUtils.applyBlur(blurred, BLUR_RADIUS, true);

        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(blurred, null, new Rect(0, 0, w, h), paint);
        canvas.drawBitmap(picture, null, new RectF(w * INSET, h * INSET, w * (1 - INSET), h * (1 - INSET)), paint);
        blurred.recycle();
        picture.recycle();
        return out;
    }
}
