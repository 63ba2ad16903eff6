package com.velsavex.corephoto.surface.render;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.effect.StrengthTexture;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.pip.PipFrame;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.overlay.base.Overlay;

/**
 * The picture-in-picture surface: a blurred copy of the photo (a StrengthTexture) covers the
 * surface, the frame (the PipFrame among the operations given to setOperation) sits in the middle
 * at FRAME_SIZE of the surface, and the photo covers the frame's window, clipped to it. The split
 * value (setSplitV, 0..1) is the blur strength.
 */
public class PipGLSurfaceView extends BaseEditorGLSurfaceView {
    private static final float FRAME_SIZE = 0.85f;

    private final StrengthTexture blur = new StrengthTexture(null);
    private final BaseOverlay frame = new BaseOverlay();
    private volatile PipFrame pipFrame;
    /** What the GL side has loaded; reset after a new GL context. */
    private String loadedBlurPath;
    /** The strength the blurred copy is loaded with (StrengthTexture starts at 0.3). */
    private float blurStrength = 0.3f;
    private PipFrame loadedFrame;

    public PipGLSurfaceView(Context context, RendererListener listener, StringBuilder builder) {
        super(context, listener, builder);
        splitV = 0.3f;
    }

    /** The PipFrame among the operations becomes the frame; the rest go to the photo. */
    @Override
    public void setOperation(EditOperation... operations) {
        if (operations != null) {
            for (EditOperation op : operations) {
                if (op instanceof PipFrame) {
                    pipFrame = (PipFrame) op;
                }
            }
        }
        super.setOperation(operations);
    }

    @Override
    protected void onMySurfaceCreated() {
        super.onMySurfaceCreated();
        blur.initGL();
        frame.initGL();
        loadedBlurPath = null;
        loadedFrame = null;
    }

    /** GL thread: loads what changed since the last frame. */
    private void syncLayers(Overlay photo) {
        String path = photo.getPath();
        if (path != null && !path.equals(loadedBlurPath)) {
            blur.release();
            blur.setSource(path);
            blur.load(viewWidth, viewHeight);
            loadedBlurPath = path;
        }
        if (loadedBlurPath != null && blurStrength != splitV) {
            // Blurs the photo again.
            blur.setStrength(splitV);
            blurStrength = splitV;
        }
        PipFrame f = pipFrame;
        if (f != null && f != loadedFrame) {
            frame.setSource(f.getPath());
            frame.load(viewWidth, viewHeight);
            loadedFrame = f;
        }
    }

    @Override
    protected void drawBackground() {
        GLES20.glViewport(0, 0, (int) surfaceWidth, (int) surfaceHeight);
        GLES20.glClearColor(0.25f, 0.25f, 0.25f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (overlays.isEmpty()) {
            return;
        }
        Overlay photo = overlays.get(0);
        syncLayers(photo);

        // The blurred copy covers the whole surface.
        if (blur.getImageWidth() > 0) {
            place(blur, 0, 0, Math.max(surfaceWidth / blur.getImageWidth(), surfaceHeight / blur.getImageHeight()));
            blur.draw();
        }
        if (loadedFrame == null || frame.getImageWidth() <= 0 || photo.getImageWidth() <= 0) {
            return;
        }
        // Frame and window in surface pixels from the centre, y down.
        float frameScale = FRAME_SIZE * Math.min(surfaceWidth / frame.getImageWidth(), surfaceHeight / frame.getImageHeight());
        float frameW = frame.getImageWidth() * frameScale;
        float frameH = frame.getImageHeight() * frameScale;
        RectF window = loadedFrame.getWindow();
        float left = -frameW / 2 + window.left * frameW;
        float top = -frameH / 2 + window.top * frameH;
        float winW = window.width() * frameW;
        float winH = window.height() * frameH;

        place(photo, left + winW / 2, top + winH / 2,
                Math.max(winW / photo.getImageWidth(), winH / photo.getImageHeight()));
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        // GL window coordinates start at the bottom-left corner.
        GLES20.glScissor(Math.round(surfaceWidth / 2 + left), Math.round(surfaceHeight / 2 - top - winH),
                Math.round(winW), Math.round(winH));
        photo.draw();
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

        place(frame, 0, 0, frameScale);
        frame.draw();
    }

    private void place(Overlay o, float centerX, float centerY, float scale) {
        o.setSurfaceWidth(surfaceWidth);
        o.setSurfaceHeight(surfaceHeight);
        o.setCenterX(centerX);
        o.setCenterY(centerY);
        o.setScaleX(scale);
        o.setScaleY(scale);
    }
}
