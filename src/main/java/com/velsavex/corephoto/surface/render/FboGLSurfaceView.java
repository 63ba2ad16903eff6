/*
 * Renders the editor scene in two passes. First, overlays and the background go into an offscreen
 * framebuffer twice the surface size. Then the texture of that framebuffer, held by an
 * OverlayLayer, is drawn to the screen together with the remaining overlays. onMySurfaceCreated
 * must run before onMySurfaceChanged, because the latter gives the layer its texture and size.
 * Edit operations reach the layer through the GL thread queue.
 */
package com.velsavex.corephoto.surface.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.OverlayLayer;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.gl.GlTextureUtils;

import java.nio.IntBuffer;

public class FboGLSurfaceView extends BaseEditorGLSurfaceView {

	/**
	 * Holds one framebuffer id; it is allocated on the first size change and its id is regenerated
	 * on every later one.
	 */
	protected IntBuffer framebufferIds;

	protected int fboTexture;
	/**
	 * Read only when the surface is created, so a new value takes effect with the next surface.
	 */
	protected int overlayType = 0;
	private int fboWidth;
	private int fboHeight;
	protected OverlayLayer overlayLayer;

	public FboGLSurfaceView(Context context, RendererListener listener, StringBuilder sb) {
		super(context, listener, sb);
	}

	@Override
	protected void drawScene() {
		// Off the PB-RENDERER thread, overlays are first drawn into the framebuffer object at its
		// doubled size. The offscreen PixelBuffer thread skips that pass. Both then draw the layer
		// of the framebuffer object, then text and stickers, to framebuffer 0.
		if (!PixelBuffer.isRenderThread()) {
			GLES20.glViewport(0, 0, fboWidth, fboHeight);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			drawFboContent();
		}
		GLES20.glViewport(0, 0, (int) surfaceWidth, (int) surfaceHeight);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		drawOverlayLayer();
		drawOverlays();
	}

	@Override
	protected void onMySurfaceCreated() {
        logBuilder.append(" BaseFBOGLSV.addOverlays()");
		super.onMySurfaceCreated();
		overlayLayer = new OverlayLayer("", overlayType);
		overlayLayer.clearDrawing();
	}

	@Override
	public void addOverlays(String... overlaysName) {
	}

	@Override
    public void onMySurfaceChanged() {
        logBuilder.append(" BaseFBOGLSV.onMySurfaceChanged()");
		// The offscreen size is double the surface size, e.g. a 540x960 surface gives a 1080x1920
		// framebuffer and texture.
		fboWidth = (int) (surfaceWidth * 2);
		fboHeight = (int) (surfaceHeight * 2);
		// The old framebuffer and texture are deleted before new ones are made, so repeated size
		// changes do not pile up GL objects.
		if (framebufferIds == null) {
			framebufferIds = IntBuffer.allocate(1);
		} else {
			GLES20.glDeleteFramebuffers(1, framebufferIds);
		}
		GlTextureUtils.deleteTexture(fboTexture);
		GLES20.glGenFramebuffers(1, framebufferIds); // creates the FBO id
		fboTexture = GlTextureUtils.createFboTexture(fboWidth, fboHeight, framebufferIds.get(0), logBuilder);
		// The layer samples this texture when drawOverlayLayer runs, at the framebuffer's size
		// rather than the surface's.
		overlayLayer.setTextureId(fboTexture);
		overlayLayer.setHeight(fboHeight);
		overlayLayer.setWidth(fboWidth);
		overlayLayer.updateSize(fboWidth, fboHeight);
		super.onMySurfaceChanged();
	}

	protected void drawFboContent() {
		background.draw();
		for (Overlay o : overlays)
			o.draw();
	}

	protected void drawOverlayLayer() {
		overlayLayer.draw();
	}

	@Override
	public void setOperation(final EditOperation ... operation) {
		Log.d("FBOEditorBaseGLSV", " setOperation: ");
		// Runs on the GL thread, where the layer's GL state lives; before the surface exists the
		// layer is null and the operations are dropped.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if (overlayLayer != null) {
					overlayLayer.setOperations(operation);
					requestRender();
				}
			}
		});
	}
}
