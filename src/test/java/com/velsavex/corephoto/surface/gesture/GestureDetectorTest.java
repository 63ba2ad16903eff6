/*
 * Robolectric tests that feed synthetic MotionEvents to the gesture detector, with a stub listener
 * that logs every callback as a string so the order and count of calls can be asserted. The
 * detector asks the listener for a target on the first down and lets it seed an OverlayCanvas.
 * Moves then change that canvas by finger deltas, and each move and any tap are reported back. The
 * tests cover a one-finger drag, pinch and turn, re-anchoring when a finger lifts, disabled flags,
 * a tap within the slop, a missing target and the angle wrap in turn.
 */
package com.velsavex.corephoto.surface.gesture;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {
    /**
     * Tolerance for the float comparisons of canvas values.
     */
    private static final float EPS = 1e-4f;

    /** Starts at centre (100, 50), scale 1 (x 2, y 0.5), rotation 0.3, every change allowed unless told. */
    private static class Listener implements GestureDetector.GestureListener {
        /**
         * Setting this to null makes findTarget return no target, which the tap test uses to show
         * the detector then ignores the gesture.
         */
        Object target = "target";
        /**
         * Passed into canvas.set by initCanvas; a false flag freezes that property, as
         * disabledFlagsKeepTheirValues checks.
         */
        boolean drag = true, scale = true, rotate = true;
        GestureDetector.OverlayCanvas canvas;
        final List<String> calls = new ArrayList<>();

        @Override
        public Object findTarget(GestureDetector.TouchEvent e) {
            calls.add("find");
            return target;
        }

        @Override
        public void initCanvas(Object t, GestureDetector.OverlayCanvas c) {
            // Judging by the assertions, the arguments run: centre x and y, scale flag, overall
            // scale, rotate flag, scale x, scale y, drag flag and rotation.
            c.set(100, 50, scale, 1, rotate, 2, 0.5f, drag, 0.3f);
            canvas = c;
        }

        @Override
        public boolean onGesture(Object t, GestureDetector.OverlayCanvas c, GestureDetector.TouchEvent e) {
            // The pointer count separates one-finger moves from two-finger moves in the log.
            calls.add("gesture" + e.getPointerCount());
            return true;
        }

        @Override
        public void onTargetTouched(Object t, GestureDetector.TouchEvent e) {
            calls.add("tap " + (int) e.getX() + "," + (int) e.getY());
        }
    }

    private Listener listener;
    private GestureDetector<Object> detector;

    @Before
    public void setUp() {
        listener = new Listener();
        detector = new GestureDetector<>(listener);
    }

    /** An event with one pointer per (x, y) pair; pointerIndex is the finger going down or up. */
    private static MotionEvent ev(int action, int pointerIndex, float... xy) {
        // Each pointer takes two floats, so n pointers need 2n values.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The pointer index is packed into the action's index bits, so POINTER_DOWN and POINTER_UP
        // name the finger that changed.
        int a = action | (pointerIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Pointer ids equal their indices, so the first finger keeps id 0 across every event.
        return MotionEvent.obtain(0, 0, a, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private boolean send(int action, float... xy) {
        return detector.onTouchEvent(ev(action, 0, xy));
    }

    /** Puts two fingers down at (x0, y0) and (x1, y1). */
    private void twoFingers(float x0, float y0, float x1, float y1) {
        assertTrue(send(MotionEvent.ACTION_DOWN, x0, y0));
        // The second finger gets index 1, and the event carries both pointers, as the platform
        // does.
        detector.onTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN, 1, x0, y0, x1, y1));
    }

    @Test
    public void oneFingerDragsTheCentreAndIsNoTap() {
        assertTrue(send(MotionEvent.ACTION_DOWN, 10, 10));
        // From the down at (10, 10) the finger ends at (40, 30): a total shift of (30, 20), which
        // moves the centre from (100, 50) to (130, 70).
        send(MotionEvent.ACTION_MOVE, 25, 5);
        assertTrue(send(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(130, listener.canvas.getCenterX(), EPS);
        assertEquals(70, listener.canvas.getCenterY(), EPS);
        assertEquals(2, listener.canvas.getScaleX(), EPS);
        assertEquals(0.3f, listener.canvas.getRotation(), EPS);

        send(MotionEvent.ACTION_UP, 40, 30);
        // One find on the down, one gesture per move, and no tap, because the finger left the
        // slop.
        assertEquals("[find, gesture1, gesture1]", listener.calls.toString());
    }

    @Test
    public void pinchScalesTwoFingerTurnRotatesAndNothingJumpsOnReanchor() {
        twoFingers(0, 0, 100, 0);
        // The first move after the second finger lands, with the fingers where they were: no change.
        send(MotionEvent.ACTION_MOVE, 0, 0, 100, 0);
        assertEquals(100, listener.canvas.getCenterX(), EPS);
        // Scale is still 1: the move that follows the second finger's landing causes no jump.
        assertEquals(1, listener.canvas.getScale(), EPS);

        // Doubling the distance doubles every scale; the midpoint (50,0) -> (100,0) drags by 50.
        send(MotionEvent.ACTION_MOVE, 0, 0, 200, 0);
        assertEquals(2, listener.canvas.getScale(), EPS);
        assertEquals(4, listener.canvas.getScaleX(), EPS);
        assertEquals(1, listener.canvas.getScaleY(), EPS);
        // The centre is 100 plus the midpoint's shift of 50.
        assertEquals(150, listener.canvas.getCenterX(), EPS);
        assertEquals(0.3f, listener.canvas.getRotation(), EPS);

        // Turning the pair by 90 degrees (clockwise on a y-down screen) adds PI/2; same distance.
        send(MotionEvent.ACTION_MOVE, 0, 0, 0, 200);
        // The finger vector goes from (200, 0) to (0, 200); its angle goes from 0 to PI/2.
        assertEquals(0.3f + Math.PI / 2, listener.canvas.getRotation(), EPS);
        assertEquals(2, listener.canvas.getScale(), EPS);

        // Lifting the second finger re-anchors on the first: its next move only drags.
        detector.onTouchEvent(ev(MotionEvent.ACTION_POINTER_UP, 1, 0, 0, 0, 200));
        float cx = listener.canvas.getCenterX(), cy = listener.canvas.getCenterY();
        // First a move to where the remaining finger already is, then one to (5, 7): the centre
        // moves by exactly (5, 7).
        send(MotionEvent.ACTION_MOVE, 0, 0);
        send(MotionEvent.ACTION_MOVE, 5, 7);
        assertEquals(cx + 5, listener.canvas.getCenterX(), EPS);
        assertEquals(cy + 7, listener.canvas.getCenterY(), EPS);
        assertEquals(2, listener.canvas.getScale(), EPS);

        send(MotionEvent.ACTION_UP, 5, 7);
        // A gesture that used two fingers ends without a tap.
        assertFalse(listener.calls.toString().contains("tap"));
        assertTrue(listener.calls.contains("gesture2"));
    }

    @Test
    public void disabledFlagsKeepTheirValues() {
        // All three flags are off before initCanvas seeds the canvas.
        listener.drag = false;
        listener.scale = false;
        listener.rotate = false;
        twoFingers(0, 0, 100, 0);
        send(MotionEvent.ACTION_MOVE, 0, 0, 100, 0);
        // The midpoint moves by (-20, 130), the distance doubles from 100 to 200 and the pair
        // turns PI/2, yet every value below keeps its seed.
        send(MotionEvent.ACTION_MOVE, 30, 30, 30, 230);
        GestureDetector.OverlayCanvas c = listener.canvas;
        assertEquals(100, c.getCenterX(), EPS);
        assertEquals(50, c.getCenterY(), EPS);
        assertEquals(1, c.getScale(), EPS);
        assertEquals(2, c.getScaleX(), EPS);
        assertEquals(0.5f, c.getScaleY(), EPS);
        assertEquals(0.3f, c.getRotation(), EPS);
    }

    @Test
    public void aTapWithinTheSlopTouchesTheTargetAndNoTargetDoesNothing() {
        send(MotionEvent.ACTION_DOWN, 50, 60);
        // A move of (3, 2) stays within the slop, so the up reports a tap at the last position,
        // 53,62.
        send(MotionEvent.ACTION_MOVE, 53, 62);
        send(MotionEvent.ACTION_UP, 53, 62);
        assertEquals("[find, gesture1, tap 53,62]", listener.calls.toString());

        listener.calls.clear();
        listener.target = null;
        // With no target, onTouchEvent returns false for down, move and up, and the listener sees
        // only the find from the down.
        assertFalse(send(MotionEvent.ACTION_DOWN, 50, 60));
        assertFalse(send(MotionEvent.ACTION_MOVE, 80, 60));
        assertFalse(send(MotionEvent.ACTION_UP, 80, 60));
        assertEquals("[find]", listener.calls.toString());
    }

    @Test
    public void turnTakesTheShortWayRound() {
        // The raw difference from 0.75 PI to -0.75 PI is -1.5 PI; adding 2 PI gives the short way,
        // +0.5 PI across the seam at PI. The reverse gives -0.5 PI.
        assertEquals(Math.PI / 2, GestureDetector.turn((float) Math.PI * 0.75f, (float) -Math.PI * 0.75f), EPS);
        assertEquals(-Math.PI / 2, GestureDetector.turn((float) -Math.PI * 0.75f, (float) Math.PI * 0.75f), EPS);
    }
}
