/*
 * Draws one frame offscreen and returns it as a Bitmap. render names the calling thread, builds a
 * pbuffer of the requested size, makes the given shared context current on it and lets the
 * PrepareCallback draw. It then reads the pixels back and releases the EGL surface and display.
 * Because the context is shared, textures created by the on-screen view stay usable here, but that
 * context must not be current on another thread at the same time.
 */
package com.velsavex.corephoto.surface.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.google.firebase.crash.FirebaseCrash;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.render.egl.ComponentSizeConfigChooser;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class PixelBuffer {
	private EGL10 egl;
	private EGLDisplay eglDisplay;
	private EGLSurface eglSurface;
	private GL10 gl;
	private int height;
	private int width;
	private StringBuilder log;
	private EGLContext sharedContext;
	private PrepareCallback callback;

	PixelBuffer(int w, int h, EGLContext sharedContext,
			StringBuilder log, PrepareCallback callback) {
		this.width = w;
		this.height = h;
		this.callback = callback;
		if (log != null)
			this.log = log;
		else
			this.log = new StringBuilder("PixelBuffer");
		this.sharedContext = sharedContext;
	}

	/**
	 * FboGLSurfaceView.drawScene checks this to skip its framebuffer pass while drawing for a
	 * PixelBuffer; render is what sets the name.
	 */
	public static boolean isRenderThread() {
		return Thread.currentThread().getName().equals("PB-RENDERER");
	}

	private void initEgl() {
		int[] version = new int[2];
		int[] pbAttrs = new int[] { EGL10.EGL_WIDTH, this.width,
				EGL10.EGL_HEIGHT, this.height, EGL10.EGL_NONE };

		version[0] = 2;

		egl = (EGL10) EGLContext.getEGL();
		eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
			throw new RuntimeException("eglGetDisplay failed");
		}

		if (!egl.eglInitialize(eglDisplay, version)) {
			throw new RuntimeException("eglInitialize failed");
		}
		// Asks for 8 bits per color channel and alpha, at least 16 depth bits and at least 8
		// stencil bits.
		EGLConfig config = new ComponentSizeConfigChooser(8, 8, 8, 8, 16, 8)
				.chooseConfig(egl, eglDisplay);

		eglSurface = egl.eglCreatePbufferSurface(eglDisplay, config, pbAttrs);
		if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface,
				sharedContext)) {
			throw new RuntimeException("eglMakeCurrent failed");
		}

		gl = (GL10) sharedContext.getGL();
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		// as BaseGLSurfaceView: an opaque frame stays opaque
		GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
				GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Returns a bitmap of exactly width x height. glReadPixels starts at the bottom row, so the
	 * image is flipped vertically with a -1 y scale before it is returned.
	 */
	private Bitmap readPixels() {
		int[] pixels = new int[this.width * this.height];

		IntBuffer buf = IntBuffer.wrap(pixels);
		buf.position(0);
		this.gl.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, buf);

		// swap red and blue channels (RGBA -> ARGB)
		int color;
		for (int i = 0, len = pixels.length; i < len; ++i) {
			color = pixels[i];
			// Example: 0x80112233 becomes 0x80332211; the lowest byte and bits 16-23 trade places
			// while alpha and green stay. Masking with 0xFF drops the sign bits that >> shifts in.
			pixels[i] = ((color << 16) & 0x00FF0000) | ((color >> 16) & 0x000000FF)
					| (color & 0xFF00FF00);
		}

		Bitmap bitmap = Bitmap.createBitmap(pixels, this.width, this.height,
				Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		matrix.preScale(1f, -1f);
		Bitmap flipBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
		// The unflipped copy is recycled right away; only the flipped bitmap leaves the method.
		bitmap.recycle();

		return flipBitmap;
	}

	private void releaseEgl() {
		this.log.append("destroy()");
		this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
				EGL10.EGL_NO_CONTEXT);
		this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
		this.egl.eglTerminate(this.eglDisplay);
	}

	public Bitmap render() {
		Thread.currentThread().setName("PB-RENDERER");
		Bitmap bitmap = null;
		try {
			initEgl();
			callback.onPrepare(this.width, this.height);

			// A GL error left by the callback's drawing aborts the read, so the method returns
			// null rather than a partial image.
			int error = GLES20.glGetError();
			if(error != GLES20.GL_NO_ERROR) {
				String message = " drawOffline() glError " + error;
				AppLogger.log("PixelBuffer", message);
				log.append(message);
				throw new Exception(message);
			}
			bitmap = readPixels();
		} catch (Exception e) {
			e.printStackTrace();
			log.append(e.getMessage());
			FirebaseCrash.log(log.toString());
			FirebaseCrash.report(e);
		} finally {
			// Release runs in every case, even after a failure, and its own errors are only
			// logged, so they cannot replace the bitmap result.
			try {
				releaseEgl();
			} catch (Exception e) {
				e.printStackTrace();
				log.append(" pb.destroy()");
				FirebaseCrash.log(log.toString());
				FirebaseCrash.report(e);
			}
		}

		return bitmap;
	}

	public interface PrepareCallback {
		void onPrepare(int width, int height);
	}
}
