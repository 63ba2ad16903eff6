/*
 * Keeps an image overlay covering a view rect and lets the user zoom and pan without showing an
 * image edge. fitToRect must run first, once the image and surface sizes are known. It sets the
 * cover scale, which becomes minScale, puts the origin at the rect's centre, and computes the pan
 * limits. applyTransform then clamps each gesture to that scale floor and those limits before
 * passing it to the base class, while toggleZoom animates between the fit scale at the origin and
 * 1.5 times that scale at the current centre.
 */
package com.velsavex.corephoto.surface.image;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import com.velsavex.corephoto.surface.overlay.Zoomable;
import com.velsavex.corephoto.surface.overlay.base.EffectOverlay;

/**
 * Zoom and pan controller for EffectOverlay.
 * fitToRect() sets up the initial fill-to-fit scale,
 * toggleZoom() switches between fit and 1.5x zoom.
 */
public class ZoomController extends EffectOverlay implements Zoomable {

    /**
     * Centre of the view rect in surface-centred coordinates; the pan clamp is measured from this
     * point.
     */
    private float originX;
    private float originY;

    private float minScale;
    private float maxPanX;
    private float maxPanY;
    private float viewWidth;
    private float viewHeight;

    /**
     * False until the first fitToRect; later calls keep the current pan instead of recentring.
     */
    private boolean initialized;
    private int zoomState = 0; // 0=fit, 1=1.5x
    private ValueAnimator animator;

    public ZoomController(String path, int type) {
        super(path, type);
    }

    private void animateTo(final GLSurfaceView view,
                          final float startScale, final float endScale,
                          final float startX, final float startY,
                          final float endX, final float endY) {
        // A running animation is cancelled first, so two animators never write the scale and
        // centre at once.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float t = (Float) a.getAnimatedValue();
                float scale = startScale + (endScale - startScale) * t;
                // Fields are written directly, bypassing applyTransform. Both endpoints chosen by
                // toggleZoom already lie within the pan limits for their scale.
                scaleX = scaleY = scale;
                centerX = startX + (endX - startX) * t;
                centerY = startY + (endY - startY) * t;
                view.requestRender();
            }
        });
        animator.start();
    }

    /**
     * Fits the image to the given rect and resets the zoom.
     */
    public void fitToRect(RectF rect) {
        viewWidth = rect.width();
        viewHeight = rect.height();

        // Converts the rect to coordinates centred on the surface. For example, surface width 1080
        // and rect.left 0 give imgLeft -540, so a full-width rect is centred at 0.
        float imgLeft = rect.left - getSurfaceWidth() / 2f;
        float imgTop = rect.top - getSurfaceHeight() / 2f;
        float texWidth = getImageWidth();
        float texHeight = getImageHeight();

        if (!initialized) {
            centerX = imgLeft + viewWidth / 2f;
            centerY = imgTop + viewHeight / 2f;
            originX = centerX;
            originY = centerY;
            float scX = viewWidth / texWidth;
            float scY = viewHeight / texHeight;
            // Cover fit: the larger ratio fills the whole rect and crops the other axis. For
            // example, a 1000x500 rect over a 500x500 image gives scale 2.
            scaleX = scaleY = scX > scY ? scX : scY;
            initialized = true;
        } else {
            // Keep physical position, update coordinate system for new rect
            float relMapX = (centerX - originX) / scaleX;
            float relMapY = (centerY - originY) / scaleY;

            originX = imgLeft + viewWidth / 2f;
            originY = imgTop + viewHeight / 2f;

            // New fit-to-screen scale for the new rect
            float scX = viewWidth / texWidth;
            float scY = viewHeight / texHeight;
            scaleX = scaleY = scX > scY ? scX : scY;

            centerX = originX + scaleX * relMapX;
            centerY = originY + scaleY * relMapY;
        }

        // Half of the scaled image's overflow past the view. In the example above that is 0
        // horizontally and (1000-500)/2 = 250 vertically.
        maxPanX = (scaleX * texWidth - viewWidth) / 2f;
        maxPanY = (scaleY * texHeight - viewHeight) / 2f;
        // A kept pan is clamped to the new limits, so no image edge shows inside the view.
        centerX = Math.max(originX - maxPanX, Math.min(originX + maxPanX, centerX));
        centerY = Math.max(originY - maxPanY, Math.min(originY + maxPanY, centerY));
        minScale = scaleX;
        zoomState = 0;
        transformed = false;
        updateMatrix();
    }

    /**
     * Toggle between fit-to-screen and 1.5x zoom.
     */
    public void toggleZoom(final GLSurfaceView view) {
        float targetScale;
        float targetX;
        float targetY;

        switch (zoomState) {
            case 0:
                // Zooming in keeps the current centre, and zooming out returns to the origin,
                // which drops any pan.
                targetScale = minScale * 1.5f;
                targetX = centerX;
                targetY = centerY;
                zoomState = 1;
                break;
            case 1:
                targetScale = minScale;
                targetX = originX;
                targetY = originY;
                zoomState = 0;
                break;
            default:
                return;
        }

        animateTo(view, scaleX, targetScale, centerX, centerY, targetX, targetY);
    }

    @Override
    protected boolean applyTransform(float newCenterX, float newCenterY, float newScaleX, float newScaleY,
                                     float angle, int drawMode) {
        // Any scale at or below minScale snaps both axes to minScale, so 1.5 with minScale 2
        // becomes 2. The check looks at the x scale only.
        if (newScaleX <= minScale) { newScaleY = minScale; newScaleX = newScaleY; }
        maxPanX = (getImageWidth() * newScaleX - viewWidth) / 2f;
        maxPanY = (getImageHeight() * newScaleY - viewHeight) / 2f;
        if (newCenterX < originX - maxPanX) newCenterX = originX - maxPanX;
        else if (newCenterX > originX + maxPanX) newCenterX = originX + maxPanX;
        if (newCenterY < originY - maxPanY) newCenterY = originY - maxPanY;
        else if (newCenterY > originY + maxPanY) newCenterY = originY + maxPanY;
        return super.applyTransform(newCenterX, newCenterY, newScaleX, newScaleY, angle, drawMode);
    }

}
