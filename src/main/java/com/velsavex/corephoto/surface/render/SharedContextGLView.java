/*
 * A GLSurfaceView that supplies its own EGL context and window surface factories. This lets the
 * context either be created here or be handed in with setSharedEglContext, and it keeps the EGL
 * objects available for offscreen rendering. renderOffscreen moves the context from the GL thread
 * to a worker thread that draws into a PixelBuffer, then moves it back and hands over the bitmap.
 * createContext and createWindowSurface fill the fields that renderOffscreen later uses.
 */
package com.velsavex.corephoto.surface.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.listener.RendererListener;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class SharedContextGLView extends BaseGLSurfaceView implements
        GLSurfaceView.EGLContextFactory, GLSurfaceView.EGLWindowSurfaceFactory {

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private EGLSurface eglSurface;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGL10 egl;
    /**
     * True when a context was handed in; that context is reused on every createContext and is
     * never destroyed here.
     */
    protected boolean hasSharedContext;

    public SharedContextGLView(Context context, RendererListener listener, StringBuilder sb) {
        super(context, listener, sb);
    }

    /**
     * The steps run in a fixed order: unbind on the GL thread, draw on a new thread, rebind on the
     * GL thread, then call back. An EGL context can be current on only one thread at a time, which
     * is why it is unbound before the worker starts.
     */
    public void renderOffscreen(final int width, final int height, final PixelBuffer.PrepareCallback prepare, final BitmapCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                logBuilder.append(" render() ");
                logBuilder.append(" width:").append(width);
                logBuilder.append(" height:").append(height);
                // Must follow createContext and createWindowSurface, which set egl, eglDisplay and
                // eglSurface.
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PixelBuffer pb = new PixelBuffer(width, height, eglContext, logBuilder, prepare);
                        final Bitmap bitmap = pb.render();
                        // Rebinding happens back on the GL thread; the callback runs there too and
                        // receives null when the offscreen render failed.
                        queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    egl.eglMakeCurrent(eglDisplay, eglSurface,
                                            eglSurface, eglContext);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    logBuilder.append(e.getMessage());
                                    FirebaseCrash.log(logBuilder.toString());
                                    FirebaseCrash.report(e);
                                }
                                callback.onBitmapReady(bitmap);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Creates an OpenGL ES 2 context, unless a shared context was set.
     */
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display,
                                    EGLConfig eglConfig) {
        AppLogger.log("CmGLSV", "createContext()");
        this.egl = egl;
        this.eglDisplay = display;

        // With a shared context set, eglConfig is ignored and the handed-in context is returned as
        // is.
        if (!hasSharedContext) {
            int[] attrs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            this.eglContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrs);
        }
        return this.eglContext;
    }

    /**
     * Create an EGL window surface.
     */
    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
        try {
            // On an IllegalArgumentException the error is logged and whatever eglSurface already
            // held is returned.
            eglSurface = egl.eglCreateWindowSurface(display, config, window, null);
        } catch (IllegalArgumentException e) {
            AppLogger.error("CmGLSV", "eglCreateWindowSurface: " + e.getMessage());
        }
        return eglSurface;
    }

    /**
     * Call <code>eglDestroySurface</code>.
     */
    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
        // Cleared so the field no longer names the destroyed surface.
        eglSurface = null;
    }

    /**
     * Destroys the OpenGL ES context; a shared context is only unbound.
     */
    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        AppLogger.log("CmGLSV", "destroyContext()");
        // A shared context is owned elsewhere, so it is only unbound and kept for the next
        // createContext. The other cached EGL fields are cleared in every case.
        if (hasSharedContext) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        } else if (eglContext != null) {
            if (!egl.eglDestroyContext(display, context)) {
                Log.e("DefaultContextFactory", "display:" + display + " context: " + context);
                FirebaseCrash.log(logBuilder.toString());
                FirebaseCrash.report(new Exception("Error to destroy context"));
            }
        }
        this.egl = null;
        this.eglDisplay = null;
        if (!hasSharedContext)
            this.eglContext = null;
    }

    @Override
    protected void configureView() {
        // Keeping the context across pause keeps its textures for resume; the factories are
        // registered before super.configureView runs.
        setPreserveEGLContextOnPause(true);
        setEGLWindowSurfaceFactory(this);
        setEGLContextFactory(this);
        super.configureView();
    }

    /**
     * Takes effect at the next createContext; passing null turns sharing off, so createContext
     * makes a new context.
     */
    public void setSharedEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
        hasSharedContext = eglContext != null;
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }
}
