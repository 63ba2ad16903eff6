/*
 * Runs BaseEditorGLSurfaceView under Robolectric to check two things: how a touch picks an
 * overlay, and how a high-resolution capture sizes its offscreen render. The listener passes each
 * selection into a shared list, so the tests can check what was reported as well as what was
 * returned. The tests set the surface size fields directly and put overlays straight into the
 * view's list. The capture test overrides renderOffscreen, so it records the requested size and
 * draws nothing.
 */
package com.velsavex.corephoto.surface.render;

import android.graphics.Bitmap;

import com.velsavex.corephoto.surface.gesture.GestureDetector;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.overlay.StickerOverlay;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BaseEditorGLSurfaceViewTest {
    /**
     * Holds every overlay passed to onOverlaySelect, in call order, including null for a touch
     * that hits nothing.
     */
    private final List<Overlay> selected = new ArrayList<>();

    /**
     * Only onOverlaySelect does anything; the other callbacks are empty so the view can call them
     * freely.
     */
    private final RendererListener listener = new RendererListener() {
        public void onViewReady() { }
        public void onImageReady(Bitmap bitmap) { }
        public void onSurfaceCreated() { }
        public void onSurfaceChanged() { }
        public void showBusyLayer() { }
        public void hideBusyLayer() { }
        public void onOverlaySelect(Overlay overlay) { selected.add(overlay); }
        public void onOverlayMove(Overlay overlay) { }
        public void onOverlayRemoved(Overlay overlay) { }
    };

    /**
     * The touches below treat a sticker as spanning centerX - 50 to centerX + 50 on x. At -30 that
     * is -80..20, which holds -70. At 30 it is -20..80, which does not.
     */
    private static BaseOverlay sticker(float centerX) {
        BaseOverlay overlay = new StickerOverlay("icons/a.png", 0);
        overlay.setImageWidth(100);
        overlay.setImageHeight(100);
        overlay.setScaleX(1);
        overlay.setScaleY(1);
        overlay.setCenterX(centerX);
        overlay.setCenterY(0);
        return overlay;
    }

    @Test
    public void touchSelectsTheTopmostTextOrStickerAndRaisesIt() {
        BaseEditorGLSurfaceView view = new BaseEditorGLSurfaceView(RuntimeEnvironment.getApplication(), listener, new StringBuilder());
        // A 400 x 400 surface puts the centre the test comments use at (200, 200).
        view.surfaceWidth = 400;
        view.surfaceHeight = 400;
        BaseOverlay left = sticker(-30);
        BaseOverlay right = sticker(30);
        // List order is the draw order, so right, added last, starts on top.
        view.textAndStickers.addAll(Arrays.asList(left, right));

        // (200, 200) is the surface centre, inside both: the later one is on top
        assertSame(right, view.findOverlayAt(new GestureDetector.TouchEvent(200, 200, 1)));
        // only the left one covers x = -70: it is selected and drawn last from now on
        assertSame(left, view.findOverlayAt(new GestureDetector.TouchEvent(130, 200, 1)));
        // Selecting left moved it to the end of the list, which lifts it above right.
        assertEquals(Arrays.<Overlay>asList(right, left), view.textAndStickers);
        // Both hits were reported to the listener in the same order they were returned.
        assertEquals(Arrays.<Overlay>asList(right, left), selected);

        // (390, 10) lies outside both stickers, so nothing is hit.
        assertNull(view.findOverlayAt(new GestureDetector.TouchEvent(390, 10, 1)));
        // A miss is still reported, as a third entry that is null.
        assertNull(selected.get(2));
    }

    @Test
    public void highResolutionCaptureKeepsTheSurfaceSize() {
        final int[] offscreen = new int[2];
        // The override keeps the size asked for and skips real GL work, so the test checks only
        // the size computation.
        BaseEditorGLSurfaceView view = new BaseEditorGLSurfaceView(RuntimeEnvironment.getApplication(), listener, new StringBuilder()) {
            @Override
            public void renderOffscreen(int width, int height, PixelBuffer.PrepareCallback prepare, BitmapCallback callback) {
                offscreen[0] = width;
                offscreen[1] = height;
            }
        };
        view.surfaceWidth = 400;
        view.surfaceHeight = 300;
        // The large-output preference is on before requestCapture(true) runs.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("PREF_LARGE_OUTPUT", true);
        // the short side is raised to 512 (682.7 x 512), then scaled by 2.22 for the output
        view.requestCapture(true);
        assertEquals(1137, offscreen[1]);
        // The capture must leave the on-screen surface size as it was.
        assertEquals(400f, view.surfaceWidth, 0f);
        assertEquals(300f, view.surfaceHeight, 0f);
    }
}
