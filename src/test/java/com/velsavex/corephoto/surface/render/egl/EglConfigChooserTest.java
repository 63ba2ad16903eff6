/*
 * Checks which EGL attribute list ComponentSizeConfigChooser asks for and which config it returns.
 * A hand-written EGL10 offers configs with set colour, depth and stencil sizes and records every
 * spec it receives. The chooser first calls eglChooseConfig with no output array to get a count.
 * It then calls again to fetch the configs and reads each one's sizes through eglGetConfigAttrib.
 * If no offered config fits, it throws IllegalArgumentException.
 */
package com.velsavex.corephoto.surface.render.egl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class EglConfigChooserTest {

    @Test
    public void specGetsPbufferAndEs2BeforeNoneAndTheMatchingConfigIsChosen() {
        // Config 0 is 5/6/5 with no alpha. Config 1 is 8/8/8/8 with depth 24, more than the 16
        // asked for, and it is the one returned.
        FakeEgl egl = new FakeEgl(new int[]{5, 6, 5, 0, 16, 8}, new int[]{8, 8, 8, 8, 24, 8});

        // The display is null because this EGL implementation ignores it.
        EGLConfig chosen = new ComponentSizeConfigChooser(8, 8, 8, 8, 16, 8).chooseConfig(egl, null);

        // The requested sizes come first, then the pbuffer surface type and renderable type 4,
        // which is the ES2 bit. EGL_NONE ends the list.
        int[] expected = {
                EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 8,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, 0x3040 /* EGL_RENDERABLE_TYPE */, 4,
                EGL10.EGL_NONE};
        // Counted first, then fetched, with the same spec.
        assertEquals(2, egl.specs.size());
        assertArrayEquals(expected, egl.specs.get(0));
        assertArrayEquals(expected, egl.specs.get(1));
        // The second config is the exact RGBA match.
        assertSame(egl.configs[1], chosen);
    }

    @Test
    public void noMatchingConfigThrows() {
        try {
            // The only config lacks 8-bit colour and alpha, so nothing matches.
            new ComponentSizeConfigChooser(8, 8, 8, 8, 16, 8).chooseConfig(new FakeEgl(new int[]{5, 6, 5, 0, 16, 8}), null);
            fail();
        } catch (IllegalArgumentException expected) {
            // PixelBuffer.render catches it and returns no bitmap.
        }
        try {
            // With no rows there are zero configs, so the count is 0 and there is nothing to
            // choose.
            new ComponentSizeConfigChooser(8, 8, 8, 8, 16, 8).chooseConfig(new FakeEgl(), null);
            fail();
        } catch (IllegalArgumentException expected) {
            // no config at all
        }
    }

    /**
     * Offers configs with the given RGBA/depth/stencil sizes and records the specs asked for. A
     * plain class, not a java.lang.reflect.Proxy: a proxy initialises EGL10, whose static fields
     * need the native EGL (missing under the JVM and under Robolectric).
     */
    @SuppressWarnings("deprecation")
    private static class FakeEgl implements EGL10 {
        /**
         * Column k of each sizes row answers attribute ATTRS[k]. The order here must match the
         * order of the constructor arguments in the tests.
         */
        private static final int[] ATTRS = {EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE,
                EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE};
        /**
         * Each spec is a copy, so later changes by the chooser cannot alter what was recorded.
         */
        final List<int[]> specs = new ArrayList<>();
        /**
         * Each config is a separate anonymous object, so lookup by identity tells them apart.
         */
        final EGLConfig[] configs;
        private final int[][] sizes;

        /**
         * Each varargs row becomes one config. No rows gives an empty configs array.
         */
        FakeEgl(int[]... sizes) {
            this.sizes = sizes;
            configs = new EGLConfig[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                configs[i] = new EGLConfig() {
                };
            }
        }

        @Override
        public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] out, int size, int[] count) {
            specs.add(spec.clone());
            // On the counting call out is null. On the fetching call at most size configs are
            // copied.
            if (out != null) {
                System.arraycopy(configs, 0, out, 0, Math.min(size, configs.length));
            }
            // The count is always the full number of configs, whatever size was passed.
            count[0] = configs.length;
            return true;
        }

        @Override
        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
            // indexOf falls back to identity for these anonymous configs. A config not made here
            // gives -1, and the next lookup fails with an array index exception.
            int i = Arrays.asList(configs).indexOf(config);
            for (int k = 0; k < ATTRS.length; k++) {
                if (ATTRS[k] == attribute) {
                    value[0] = sizes[i][k];
                    return true;
                }
            }
            // Any attribute outside ATTRS reports failure and leaves value unchanged.
            return false;
        }

        // Not used by the chooser.
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw new UnsupportedOperationException(); }
        /**
         * Each of these throws, so an unexpected EGL call makes the test fail instead of passing
         * silently.
         */
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw new UnsupportedOperationException(); }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw new UnsupportedOperationException(); }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw new UnsupportedOperationException(); }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] a) { throw new UnsupportedOperationException(); }
        public EGLContext eglGetCurrentContext() { throw new UnsupportedOperationException(); }
        public EGLDisplay eglGetCurrentDisplay() { throw new UnsupportedOperationException(); }
        public EGLSurface eglGetCurrentSurface(int r) { throw new UnsupportedOperationException(); }
        public EGLDisplay eglGetDisplay(Object d) { throw new UnsupportedOperationException(); }
        public int eglGetError() { throw new UnsupportedOperationException(); }
        public boolean eglInitialize(EGLDisplay d, int[] v) { throw new UnsupportedOperationException(); }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw new UnsupportedOperationException(); }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw new UnsupportedOperationException(); }
        public String eglQueryString(EGLDisplay d, int n) { throw new UnsupportedOperationException(); }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw new UnsupportedOperationException(); }
        public boolean eglReleaseThread() { throw new UnsupportedOperationException(); }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw new UnsupportedOperationException(); }
        public boolean eglTerminate(EGLDisplay d) { throw new UnsupportedOperationException(); }
        public boolean eglWaitGL() { throw new UnsupportedOperationException(); }
        public boolean eglWaitNative(int e, Object b) { throw new UnsupportedOperationException(); }
    }
}
