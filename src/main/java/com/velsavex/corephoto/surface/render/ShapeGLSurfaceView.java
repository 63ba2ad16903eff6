package com.velsavex.corephoto.surface.render;

import android.content.Context;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.image.StencilFilter;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.shape.ShapeMask;
import com.velsavex.corephoto.surface.overlay.base.Overlay;

/**
 * The shape editor's surface: the background (white, or what setBgPattern chose), then the photos
 * only where the shape mask is: the mask (a StencilFilter, as large as fits the surface) marks
 * the stencil buffer and the photos are drawn where it is marked. The shape is the ShapeMask
 * among the operations given to setOperation; the photo starts covering the surface.
 */
public class ShapeGLSurfaceView extends BaseEditorGLSurfaceView {
    private final StencilFilter mask = new StencilFilter();
    private volatile String maskPath;
    /** The mask the GL side has loaded; null after a new GL context. */
    private String loadedMaskPath;
    private boolean photoPlaced;

    public ShapeGLSurfaceView(Context context, RendererListener listener, StringBuilder builder) {
        super(context, listener, builder);
        mask.setStencilValue(1f);
    }

    /** The ShapeMask among the operations becomes the shape; the rest go to the photo. */
    @Override
    public void setOperation(EditOperation... operations) {
        if (operations != null) {
            for (EditOperation op : operations) {
                if (op instanceof ShapeMask) {
                    maskPath = ((ShapeMask) op).getPath();
                }
            }
        }
        super.setOperation(operations);
    }

    @Override
    protected void onMySurfaceCreated() {
        super.onMySurfaceCreated();
        mask.initGL();
        loadedMaskPath = null;
    }

    @Override
    public void onMySurfaceChanged() {
        super.onMySurfaceChanged();
        // Once, so that a photo moved or zoomed afterwards keeps its place.
        if (!photoPlaced && !overlays.isEmpty()) {
            Overlay photo = overlays.get(0);
            if (photo.getImageWidth() > 0 && photo.getImageHeight() > 0) {
                float scale = Math.max(surfaceWidth / photo.getImageWidth(), surfaceHeight / photo.getImageHeight());
                photo.setScaleX(scale);
                photo.setScaleY(scale);
                photoPlaced = true;
            }
        }
    }

    @Override
    protected void drawBackground() {
        String path = maskPath;
        if (path != null && !path.equals(loadedMaskPath)) {
            mask.setSource(path);
            mask.load(viewWidth, viewHeight);
            loadedMaskPath = path;
        }
        GLES20.glViewport(0, 0, (int) surfaceWidth, (int) surfaceHeight);
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glClearStencil(0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        background.render();

        boolean masked = loadedMaskPath != null;
        if (masked) {
            // Fitted to the size drawn now (larger for a high-resolution capture).
            startMask(mask, surfaceWidth, surfaceHeight);
        }
        for (Overlay o : overlays) {
            o.draw();
        }
        if (masked) {
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        }
    }

    /** Marks the stencil buffer where the mask is, fitted to w x h; what follows draws only there. */
    static void startMask(StencilFilter mask, float w, float h) {
        mask.update(w, h);
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        GLES20.glStencilFunc(GLES20.GL_ALWAYS, 1, 0xff);
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);
        GLES20.glColorMask(false, false, false, false);
        mask.draw();
        GLES20.glColorMask(true, true, true, true);
        GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 0xff);
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
    }
}
