/*
 * Hosts a GLSurfaceView that is its own renderer and draws only on request, and tracks when the
 * surface may draw and capture. onSurfaceCreated resets readiness, queries the renderer name and
 * the maximum texture size, and calls the onMySurfaceCreated hook. onSurfaceChanged accepts a size
 * only once one has matched the width-to-height ratio; it then stores the size, calls
 * onMySurfaceChanged and marks the surface ready. onDrawFrame spends its first call reporting the
 * view ready, then draws through drawScene, checks for GL errors and reads back a frame when a
 * capture is pending. The log buffer collects lifecycle steps and is sent with crash reports.
 */
package com.velsavex.corephoto.surface.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.google.firebase.crash.FirebaseCrash;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.BackgroundLayer;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base gl surface view. manages bitmap loading state
 */
public class BaseGLSurfaceView extends GLSurfaceView implements
        GLSurfaceView.Renderer {

    protected RendererListener listener;
    /**
     * Set only after an accepted onSurfaceChanged. Until then onDrawFrame draws nothing.
     */
    protected boolean surfaceReady;
    /**
     * False on the first frame after surface creation. That frame only calls listener.onViewReady.
     */
    protected boolean viewReady;
    /**
     * Target width over height that a surface size must match within 0.1 before it is accepted. It
     * defaults to 1.
     */
    protected float whRatio;
    protected float surfaceWidth, surfaceHeight;
    /**
     * When true, the next drawn frame is read back and delivered as a bitmap.
     */
    protected  boolean pendingCapture;
    protected BackgroundLayer background;
    protected float splitV;
    /**
     * The layer that setOperation and the subclass's effect methods act on. It may be null, and
     * each user checks for that.
     */
    protected BaseOverlay overlay;
    private boolean perfectSize;
    /**
     * 3 dp converted to pixels in the constructor. For example, a display density of 2.0 gives 6
     * px.
     */
    protected int previewBorderWidth;

    /**
     * Display size in pixels, or 512 by 512 when no window manager is available. This is separate
     * from the surface size.
     */
    protected int viewWidth;
    protected int viewHeight;

    protected StringBuilder logBuilder;

    /**
     * Set by notifyImageReady. While true, onDrawFrame stops drawing until resetCapture or
     * onSurfaceChanged clears it.
     */
    private boolean captureDone;

    protected String glRenderer;
    /**
     * Static, so every instance shares the value from the most recent surface creation.
     */
    public static int maxTextureSize;


    public BaseGLSurfaceView(Context context, RendererListener listener, StringBuilder logBuilder) {
        super(context);
        this.logBuilder = logBuilder;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            viewWidth = dm.widthPixels;
            viewHeight = dm.heightPixels;
        } else {
            viewWidth = 512;
            viewHeight = 512;
        }
        configureView();

        this.listener = listener;

        this.previewBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        whRatio = 1f;

    }


    protected void configureView() {

        setEGLContextClientVersion(2);
        // 8-bit RGBA colour with a 16-bit depth buffer and an 8-bit stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        setRenderer(this);
        // Frames are drawn only after requestRender, so every visible change has to request one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void resetCapture() {
        pendingCapture = false;
        captureDone = false;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The first frame after creation draws nothing and only notifies the listener. Drawing
        // starts with the next requested frame.
        if (!viewReady) {
            logBuilder.append(" onDrawFrame() !isInit");
            listener.onViewReady();
            viewReady = true;
        } else if (surfaceReady && !captureDone) {

            drawScene();

            // Reads the GL error flag after drawScene. Any error is logged and reported but does
            // not stop the frame.
            int glError = GLES20.glGetError();
            if (glError != GLES20.GL_NO_ERROR) {
                final String err = "Screen onDrawFrame glError " + glError;
                logBuilder.append(" [Screen onDrawFrame glError]:").append(glError);
                AppLogger.error("CmGLSV", err);
                reportError(new RuntimeException(err));
            }

            captureIfRequested();
        }
    }

    protected void drawScene() {
    }

    protected void captureIfRequested() {
        if (pendingCapture) {
            // Reads the frame just drawn, at the current surface size.
            notifyImageReady(readPixels(0, 0, (int) surfaceWidth, (int) surfaceHeight));
        }
    }


    /**
     * Returns null when glReadPixels throws GLException.
     */
    protected Bitmap readPixels(int x, int y, int w, int h) {
        int[] pixels = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(pixels);
        ib.position(0);

        Bitmap bitmap = null;
        try {
            GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, ib);

            for (int i = 0; i < h; i++) {// remember, that OpenGL
                // buffer_int is different from Bitmap
                for (int j = 0; j < w; j++) {
                    int pix = pixels[i * w + j];
                    // Swaps the lowest byte with the third byte of each int, exchanging red and
                    // blue to turn the GL byte order into the ARGB ints that Bitmap expects. Alpha
                    // and green stay in place.
                    pixels[i * w + j] = (((pix & 0xff00ff00) | ((pix & 0x000000ff) << 16) | ((pix & 0x00ff0000) >> 16)));
                }
            }

            Bitmap bt = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            Matrix matrix = new Matrix();
            // GL rows start at the bottom of the image, so the bitmap is flipped vertically.
            matrix.preScale(1.0f, -1.0f);
            bitmap = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(), matrix, false);

            // Only the unflipped intermediate bitmap is recycled. The flipped copy is returned.
            bt.recycle();

        } catch (GLException e) {
        }
        return bitmap;
    }

    protected void notifyImageReady(Bitmap bitmap) {
        // Clearing pendingCapture and setting captureDone freezes drawing on the captured frame
        // until resetCapture or a surface change.
        pendingCapture = false;
        captureDone = true;
        listener.onImageReady(bitmap);
    }

    protected void reportError(Exception e) {
        FirebaseCrash.log(logBuilder.toString());
        FirebaseCrash.report(e);
    }

    @Override
    public void onPause() {
        AppLogger.debug("CmGLSV", "onPause()");
        logBuilder.append(" onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug("CmGLSV", "onResume()");
        logBuilder.append(" onResume()");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        String logLine = "CmGLSV.onSurfaceChanged width:" + width
                + " height:" + height + " whRatio:" + whRatio;
        AppLogger.debug("CmGLSV", logLine);
        logBuilder.append(" CmGLSV.onSurfaceChanged() width/height/whRatio:").append(logLine);
        // A surface change re-enables drawing after a capture, even when the new size is rejected
        // below.
        captureDone = false;
        // A rejected size leaves surfaceReady unchanged and skips the resize hook, so drawing does
        // not start at a size with the wrong ratio.
        if (!isPerfectSize(whRatio, width, height)) {
            AppLogger.debug("CmGLSV", "not perfect size, return.");
            return;
        } else {
            logBuilder.append(" onSurfaceChanged() width/height:").append(width).append("/").append(height);
        }

        this.surfaceWidth = width;
        this.surfaceHeight = height;

        try {
            onMySurfaceChanged();
        } catch (Exception e) {
            e.printStackTrace();
            logBuilder.append(" ").append(e.getMessage());
            FirebaseCrash.log(logBuilder.toString());
            FirebaseCrash.report(e);
        }

        surfaceReady = true;

        GLES20.glViewport(0, 0, (int) surfaceWidth, (int) surfaceHeight);

        requestRender();

        listener.onSurfaceChanged();
    }

    protected void onMySurfaceChanged() {

    }

    // once a size matching the ratio has been seen, all later sizes are accepted
    private boolean isPerfectSize(float whRatio, float width, float height) {
        if (!perfectSize) {
            // The match test: with whRatio 1, a 1080x1920 size gives 0.5625, which differs by 0.44
            // and is rejected, while 1080x1080 is accepted.
            perfectSize = Math.abs(whRatio - width / height) < 0.1;
        }

        return perfectSize;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        listener.showBusyLayer();

        glRenderer = gl.glGetString(GLES20.GL_RENDERER);
        AppLogger.debug("CmGLSV", "CmGLSV.onSurfaceCreated() glRenderer:" + glRenderer);
        int[] maxSize = new int[1];
        gl.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // A query result of 0 or less falls back to the view width.
        maxTextureSize = maxSize[0] > 0 ? maxSize[0] : viewWidth;
        AppLogger.debug("CmGLSV", "CmGLSV.onSurfaceCreated() maxTextureSize:" + maxTextureSize);

        logBuilder.append(" CmGLSV.onSurfaceCreated() glRenderer:").append(glRenderer);
        logBuilder.append(" CmGLSV.onSurfaceCreated() maxTextureSize:").append(maxTextureSize);
        logBuilder.append(" threadName:").append(Thread.currentThread().getName());

        // reset
        viewReady = false;
        // Cleared so that the next frame announces the view again and drawing waits for a fresh
        // onSurfaceChanged.
        surfaceReady = false;

        try {
            onMySurfaceCreated();
        } catch (Exception e) {
            e.printStackTrace();
            logBuilder.append(" ").append(e.getMessage());
            FirebaseCrash.log(logBuilder.toString());
            FirebaseCrash.report(e);
        }
    }

    protected void onMySurfaceCreated() {
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Alpha adds up as coverage (src + dst * (1 - src)): an opaque frame stays opaque.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (background == null) {
            background = new BackgroundLayer();
        }
        background.init();
    }


    /**
     * Shows the busy layer at once. The operations are applied to the current overlay on the GL
     * thread, which then renders and hides the busy layer.
     */
    public void setOperation(final EditOperation... operations) {
        AppLogger.debug("CmGLSV", " setOperation: ");
        logBuilder.append(" setOperation() ");
        listener.showBusyLayer();

        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (overlay != null && operations != null) {
                    overlay.applyOperations(operations);
                    requestRender();
                    listener.hideBusyLayer();
                }
            }
        });
    }

    public String getGlRenderer() {
        return glRenderer;
    }

    public StringBuilder getLogInfo() {
        return logBuilder;
    }

    public void setSplitV(float v) {
        this.splitV = v;
    }

    public float getSplitV() {
        return splitV;
    }

    public void setWhRatio(float whRatio) {
        this.whRatio = whRatio;
    }

    /**
     * Marks a capture as pending, so the next drawn frame is read back at the surface size.
     */
    public void requestCapture(boolean isPBORender) {
        pendingCapture = true;
        requestRender();
    }
}
