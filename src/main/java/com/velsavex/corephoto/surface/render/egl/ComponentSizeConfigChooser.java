/*
 * Picks an EGL config whose red, green, blue and alpha sizes equal the requested ones and whose
 * depth and stencil sizes are at least the requested ones. The constructor passes the same values
 * to EglConfigChooser as an attribute list. chooseConfig then filters the configs it receives and
 * returns the first match in array order.
 */
package com.velsavex.corephoto.surface.render.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ComponentSizeConfigChooser extends EglConfigChooser {

    private int redSize;
    private int greenSize;
    private int blueSize;
    private int alphaSize;
    private int depthSize;
    private int stencilSize;

    /**
     * Scratch output array for eglGetConfigAttrib, reused by every query.
     */
    private int[] attribValue = new int[1];

    public ComponentSizeConfigChooser(int red, int green, int blue, int alpha,
                                      int depth, int stencil) {
        super(new int[] {
                EGL10.EGL_RED_SIZE, red,
                EGL10.EGL_GREEN_SIZE, green,
                EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha,
                EGL10.EGL_DEPTH_SIZE, depth,
                EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_NONE });

        this.redSize = red;
        this.greenSize = green;
        this.blueSize = blue;
        this.alphaSize = alpha;
        this.depthSize = depth;
        this.stencilSize = stencil;
    }

    /**
     * Returns def when the query fails.
     */
    private int getConfigAttrib(EGL10 egl, EGLDisplay display,
                                EGLConfig config, int attr, int def) {
        if (egl.eglGetConfigAttrib(display, config, attr, attribValue)) {
            return attribValue[0];
        }
        return def;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
                                  EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            // A failed query counts as 0, which fails any positive depth or stencil request.
            int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            if ((d >= depthSize) && (s >= stencilSize)) {
                int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                // Color sizes must match exactly: for a request of 8,8,8,8, a config with 5,6,5,0
                // or 10,10,10,2 is skipped even if its depth and stencil pass. If no config
                // matches, the result is null.
                if ((r == redSize) && (g == greenSize)
                        && (b == blueSize) && (a == alphaSize)) {
                    return config;
                }
            }
        }
        return null;
    }
}
