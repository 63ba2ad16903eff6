package com.velsavex.corephoto.surface.gesture;

import android.view.MotionEvent;

/**
 * Turns touches into drag, pinch-scale and two-finger rotation of a target found at ACTION_DOWN.
 * The listener supplies the target and its starting transform (initCanvas); every move updates
 * the canvas and hands it to onGesture. A short press without movement is reported as a tap.
 * Coordinates are view pixels with y down, so a positive rotation turns clockwise on screen.
 *
 * @param <T> the kind of target the listener finds (the listener itself works with Object)
 */
public class GestureDetector<T> {
    /** A press that moves less than this (in pixels) is a tap. */
    static final float TAP_SLOP = 10f;
    /** Two fingers closer than this give no usable distance or angle. */
    private static final float MIN_SPAN = 1f;

    private final GestureListener listener;
    private final OverlayCanvas canvas = new OverlayCanvas();
    private Object target;

    private float downX, downY;
    private boolean tap;

    /** Pointer count the anchor was taken with; -1 asks the next move to re-anchor. */
    private int anchorCount = -1;
    private float anchorFocusX, anchorFocusY, anchorSpan, anchorAngle;
    private float anchorCenterX, anchorCenterY, anchorScale, anchorScaleX, anchorScaleY, anchorRotation;

    public GestureDetector(GestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        TouchEvent touch = new TouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                target = listener.findTarget(touch);
                if (target == null) {
                    return false;
                }
                listener.initCanvas(target, canvas);
                downX = event.getX();
                downY = event.getY();
                tap = true;
                anchor(event);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The set of fingers changes: the next move starts from where things are now.
                tap = false;
                anchorCount = -1;
                return target != null;
            case MotionEvent.ACTION_MOVE:
                if (target == null) {
                    return false;
                }
                if (Math.hypot(event.getX() - downX, event.getY() - downY) >= TAP_SLOP) {
                    tap = false;
                }
                if (event.getPointerCount() != anchorCount) {
                    anchor(event);
                }
                move(event);
                return listener.onGesture(target, canvas, touch);
            case MotionEvent.ACTION_UP:
                if (target == null) {
                    return false;
                }
                if (tap && Math.hypot(event.getX() - downX, event.getY() - downY) < TAP_SLOP) {
                    listener.onTargetTouched(target, touch);
                }
                target = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                target = null;
                return false;
            default:
                return target != null;
        }
    }

    /** Remembers the fingers and the canvas, so that the next moves are measured from here. */
    private void anchor(MotionEvent event) {
        anchorCount = event.getPointerCount();
        anchorFocusX = focusX(event);
        anchorFocusY = focusY(event);
        anchorSpan = span(event);
        anchorAngle = angle(event);
        anchorCenterX = canvas.centerX;
        anchorCenterY = canvas.centerY;
        anchorScale = canvas.scale;
        anchorScaleX = canvas.scaleX;
        anchorScaleY = canvas.scaleY;
        anchorRotation = canvas.rotation;
    }

    /** Sets the canvas from the anchor and the fingers' change since then. */
    private void move(MotionEvent event) {
        if (canvas.enableDrag) {
            canvas.centerX = anchorCenterX + focusX(event) - anchorFocusX;
            canvas.centerY = anchorCenterY + focusY(event) - anchorFocusY;
        }
        if (event.getPointerCount() < 2 || anchorSpan < MIN_SPAN) {
            return;
        }
        float span = span(event);
        if (canvas.enableScale && span >= MIN_SPAN) {
            float ratio = span / anchorSpan;
            canvas.scale = anchorScale * ratio;
            canvas.scaleX = anchorScaleX * ratio;
            canvas.scaleY = anchorScaleY * ratio;
        }
        if (canvas.enableRotate && span >= MIN_SPAN) {
            canvas.rotation = anchorRotation + turn(anchorAngle, angle(event));
        }
    }

    /** Mid point of the first two fingers, or the only finger. */
    static float focusX(MotionEvent event) {
        return event.getPointerCount() < 2 ? event.getX(0) : (event.getX(0) + event.getX(1)) / 2;
    }

    static float focusY(MotionEvent event) {
        return event.getPointerCount() < 2 ? event.getY(0) : (event.getY(0) + event.getY(1)) / 2;
    }

    /** Distance between the first two fingers; 0 with one finger. */
    static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    /** Direction from the first finger to the second, radians; 0 with one finger. */
    static float angle(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        return (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    /** The change from one direction to another, in (-PI, PI]. */
    static float turn(float from, float to) {
        double d = to - from;
        while (d > Math.PI) {
            d -= 2 * Math.PI;
        }
        while (d <= -Math.PI) {
            d += 2 * Math.PI;
        }
        return (float) d;
    }

    /** What the detector needs from its user. The target type is Object, as the view implements it raw. */
    public interface GestureListener {
        /** The target under the finger at ACTION_DOWN, or null to ignore this gesture. */
        Object findTarget(TouchEvent e);

        /** Fills the canvas with the target's current transform and what may change. */
        void initCanvas(Object target, OverlayCanvas canvas);

        /** Called on every move with the updated canvas; returns whether the target changed. */
        boolean onGesture(Object target, OverlayCanvas canvas, TouchEvent e);

        /** A tap on the target. */
        void onTargetTouched(Object target, TouchEvent e);
    }

    /** A snapshot of a touch: the first finger's position in view pixels and the finger count. */
    public static class TouchEvent {
        private final float x, y;
        private final int pointerCount;

        public TouchEvent(float x, float y, int pointerCount) {
            this.x = x;
            this.y = y;
            this.pointerCount = pointerCount;
        }

        TouchEvent(MotionEvent event) {
            this(event.getX(), event.getY(), event.getPointerCount());
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public int getPointerCount() {
            return pointerCount;
        }
    }

    /**
     * The transform a gesture edits: centre (in the units initCanvas gave; moves add view
     * pixels), scales, rotation in radians, and which of drag, scale and rotate are allowed.
     */
    public static class OverlayCanvas {
        private float centerX, centerY, scale = 1f, scaleX = 1f, scaleY = 1f, rotation;
        private boolean enableScale, enableRotate, enableDrag;

        public void set(float centerX, float centerY, boolean enableScale, float scale, boolean enableRotate,
                        float scaleX, float scaleY, boolean enableDrag, float rotation) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.enableScale = enableScale;
            this.scale = scale;
            this.enableRotate = enableRotate;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.enableDrag = enableDrag;
            this.rotation = rotation;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getRotation() {
            return rotation;
        }

        public boolean isEnableScale() {
            return enableScale;
        }

        public boolean isEnableRotate() {
            return enableRotate;
        }

        public boolean isEnableDrag() {
            return enableDrag;
        }
    }
}
