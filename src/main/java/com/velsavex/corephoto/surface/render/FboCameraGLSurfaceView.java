package com.velsavex.corephoto.surface.render;

import android.content.Context;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.gl.GlTextureUtils;
import com.velsavex.corephoto.surface.image.StencilFilter;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.OverlayLayer;

/**
 * A camera preview with live operations: the preview is drawn into a framebuffer object, which
 * is then shown through an OverlayLayer carrying the operations given to setOperation (effects).
 * With a shape mask (setMask, as for StencilFilter) the preview shows only inside the shape,
 * over white, the mask as large as fits the surface.
 */
public class FboCameraGLSurfaceView extends CameraGLSurfaceView {
    private final int[] framebuffer = new int[1];
    private int fboTexture;
    private OverlayLayer layer;
    private final StencilFilter mask = new StencilFilter();
    private volatile EditOperation[] operations = new EditOperation[0];
    private volatile String maskPath;
    /** What the GL side has applied; reset after a new GL context. */
    private EditOperation[] appliedOperations;
    private String loadedMaskPath;

    public FboCameraGLSurfaceView(Context context, RendererListener listener, StringBuilder logBuilder,
                                  TextureListener textureListener) {
        super(context, listener, logBuilder, textureListener);
        mask.setStencilValue(1f);
    }

    @Override
    public void setOperation(EditOperation... operations) {
        this.operations = operations != null ? operations : new EditOperation[0];
        requestRender();
    }

    /** An asset mask image; null for none. */
    public void setMask(String maskPath) {
        this.maskPath = maskPath;
        requestRender();
    }

    @Override
    protected void onMySurfaceCreated() {
        super.onMySurfaceCreated();
        layer = new OverlayLayer("", 0);
        layer.initGL();
        mask.initGL();
        appliedOperations = null;
        loadedMaskPath = null;
        framebuffer[0] = 0;
        fboTexture = 0;
    }

    @Override
    protected void onMySurfaceChanged() {
        super.onMySurfaceChanged();
        if (framebuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        }
        GlTextureUtils.deleteTexture(fboTexture);
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        fboTexture = GlTextureUtils.createFboTexture((int) surfaceWidth, (int) surfaceHeight, framebuffer[0], logBuilder);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        layer.setTextureId(fboTexture);
        layer.updateSize((int) surfaceWidth, (int) surfaceHeight);
    }

    @Override
    protected void drawScene() {
        if (layer == null || framebuffer[0] == 0) {
            return;
        }
        EditOperation[] ops = operations;
        if (ops != appliedOperations) {
            layer.setOperations(ops);
            appliedOperations = ops;
        }
        String path = maskPath;
        if (path != null && !path.equals(loadedMaskPath)) {
            mask.setSource(path);
            mask.load(viewWidth, viewHeight);
            loadedMaskPath = path;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        super.drawScene();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glViewport(0, 0, (int) surfaceWidth, (int) surfaceHeight);
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glClearStencil(0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        boolean masked = path != null && path.equals(loadedMaskPath);
        if (masked) {
            ShapeGLSurfaceView.startMask(mask, surfaceWidth, surfaceHeight);
        }
        layer.draw();
        if (masked) {
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        }
    }
}
