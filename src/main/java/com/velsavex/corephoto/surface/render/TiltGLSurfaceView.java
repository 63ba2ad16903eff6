package com.velsavex.corephoto.surface.render;

import android.content.Context;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.effect.TiltShiftOverlay;
import com.velsavex.corephoto.surface.image.BlurTexture;
import com.velsavex.corephoto.surface.listener.RendererListener;

/**
 * The tilt-shift surface: a blurred copy of the photo (a BlurTexture) under the sharp photo (a
 * TiltShiftOverlay), which shows only in the band set with setBand.
 */
public class TiltGLSurfaceView extends BaseEditorGLSurfaceView {
    private final BlurTexture blur = new BlurTexture(null, 0);
    /** The photo the GL side has blurred; null after a new GL context. */
    private String loadedBlurPath;
    private volatile float bandPosition = 0.5f;
    private volatile float bandWidth = 0.3f;

    public TiltGLSurfaceView(Context context, RendererListener listener, StringBuilder builder) {
        super(context, listener, builder);
    }

    /** The first photo is the sharp one of the tilt-shift; the others are ignored. */
    @Override
    public void addOverlays(String... paths) {
        if (paths != null && paths.length > 0) {
            TiltShiftOverlay photo = new TiltShiftOverlay(paths[0]);
            overlays.add(photo);
            overlay = photo;
        }
    }

    /** The band's centre and height, in photo heights from the top (0..1). */
    public void setBand(float position, float width) {
        bandPosition = position;
        bandWidth = width;
        requestRender();
    }

    @Override
    protected void onMySurfaceCreated() {
        super.onMySurfaceCreated();
        blur.initGL();
        loadedBlurPath = null;
    }

    @Override
    protected void drawBackground() {
        GLES20.glViewport(0, 0, (int) surfaceWidth, (int) surfaceHeight);
        GLES20.glClearColor(0.25f, 0.25f, 0.25f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (overlays.isEmpty()) {
            return;
        }
        TiltShiftOverlay photo = (TiltShiftOverlay) overlays.get(0);
        String path = photo.getPath();
        if (path != null && !path.equals(loadedBlurPath)) {
            blur.release();
            blur.setSource(path);
            blur.load(viewWidth, viewHeight);
            loadedBlurPath = path;
        }
        // The blurred copy lies exactly under the photo.
        if (blur.getImageWidth() > 0 && photo.getImageWidth() > 0) {
            blur.setSurfaceWidth(photo.getSurfaceWidth());
            blur.setSurfaceHeight(photo.getSurfaceHeight());
            blur.setCenterX(photo.getCenterX());
            blur.setCenterY(photo.getCenterY());
            blur.setScaleX(photo.getScaleX() * photo.getImageWidth() / blur.getImageWidth());
            blur.setScaleY(photo.getScaleY() * photo.getImageHeight() / blur.getImageHeight());
            blur.setRotation(photo.getRotation());
            blur.draw();
        }
        photo.setBand(bandPosition, bandWidth);
        photo.draw();
    }
}
