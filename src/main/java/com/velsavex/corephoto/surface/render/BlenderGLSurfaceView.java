package com.velsavex.corephoto.surface.render;

import android.content.Context;

import com.velsavex.corephoto.surface.gesture.GestureDetector;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.overlay.base.Overlay;

/**
 * The blender editor's surface: the photo stays in place; touching or dragging on it reports the
 * point in its texture coordinates (s, t: 0..1 from its top-left corner) to the PointListener,
 * which moves the blender's offset point. Text and stickers still move as usual. The value
 * slider (setSplitV) also reaches the photo's shader.
 */
public class BlenderGLSurfaceView extends BaseEditorGLSurfaceView {

    public interface PointListener {
        void onPointChanged(float s, float t);
    }

    private PointListener pointListener;

    public BlenderGLSurfaceView(Context context, RendererListener listener, StringBuilder builder) {
        super(context, listener, builder);
    }

    public void setPointListener(PointListener pointListener) {
        this.pointListener = pointListener;
    }

    @Override
    public void setSplitV(float v) {
        super.setSplitV(v);
        if (overlay != null) {
            overlay.setSplitV(v);
        }
    }

    /** Loads photos whose source changed (setOverlayText) once the surface is ready. */
    public void reloadOverlays() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (surfaceReady) {
                    updateOverlays();
                    requestRender();
                }
            }
        });
    }

    @Override
    public boolean handleGesture(Overlay t, GestureDetector.OverlayCanvas canvas, GestureDetector.TouchEvent touchEvent) {
        if (overlays.contains(t)) {
            movePoint(t, touchEvent);
            return true;
        }
        return super.handleGesture(t, canvas, touchEvent);
    }

    @Override
    public void onOverlayTouched(Overlay t, GestureDetector.TouchEvent touchEvent) {
        if (overlays.contains(t)) {
            movePoint(t, touchEvent);
        }
    }

    /** The touch in the photo's texture coordinates, kept inside 0..1 (rotation is not undone). */
    private void movePoint(Overlay photo, GestureDetector.TouchEvent touchEvent) {
        float w = photo.getImageWidth() * photo.getScaleX();
        float h = photo.getImageHeight() * photo.getScaleY();
        if (pointListener == null || w <= 0 || h <= 0) {
            return;
        }
        float s = (touchEvent.getX() - surfaceWidth / 2 - photo.getCenterX()) / w + 0.5f;
        float t = (touchEvent.getY() - surfaceHeight / 2 - photo.getCenterY()) / h + 0.5f;
        pointListener.onPointChanged(Math.max(0f, Math.min(1f, s)), Math.max(0f, Math.min(1f, t)));
        requestRender();
    }
}
