package com.velsavex.corephoto.surface.render.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Lists the configs that match a spec and lets the subclass pick one. The spec is for an
 * offscreen pbuffer rendered with OpenGL ES 2.0, so those two attributes are added to it.
 */
public abstract class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /** EGL14.EGL_RENDERABLE_TYPE and EGL14.EGL_OPENGL_ES2_BIT; EGL10 has neither. */
    private static final int EGL_RENDERABLE_TYPE = 0x3040;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int[] configSpec;

    public EglConfigChooser(int[] configSpec) {
        this.configSpec = addPbufferEs2(configSpec);
    }

    /**
     * Inserts EGL_SURFACE_TYPE = EGL_PBUFFER_BIT and EGL_RENDERABLE_TYPE = ES2 before the
     * EGL_NONE that ends the (key, value) list; a spec without EGL_NONE gets one.
     */
    private static int[] addPbufferEs2(int[] spec) {
        int end = 0;
        while (end < spec.length && spec[end] != EGL10.EGL_NONE) {
            end += 2;
        }
        end = Math.min(end, spec.length);
        int[] result = new int[end + 5];
        System.arraycopy(spec, 0, result, 0, end);
        result[end] = EGL10.EGL_SURFACE_TYPE;
        result[end + 1] = EGL10.EGL_PBUFFER_BIT;
        result[end + 2] = EGL_RENDERABLE_TYPE;
        result[end + 3] = EGL_OPENGL_ES2_BIT;
        result[end + 4] = EGL10.EGL_NONE;
        return result;
    }

    /**
     * @throws IllegalArgumentException if EGL fails or no config matches (PixelBuffer.render
     *                                  catches it and returns no bitmap)
     */
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, configSpec, null, 0, count)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        if (count[0] <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        if (!egl.eglChooseConfig(display, configSpec, configs, configs.length, count)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        EGLConfig config = chooseConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return config;
    }

    public abstract EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
