package com.velsavex.corephoto.surface.render;

import android.content.Context;

import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

/**
 * The camera preview drawn through a BaseOverlay with the camera fragment shader, so operations
 * given to setOperation (a blender with its photo texture, shader code) apply to the live
 * frames. The overlay fills the surface; its extra textures load with it.
 */
public class OverlayCameraGLSurfaceView extends CameraGLSurfaceView {

    /** The camera's OES texture as a full-surface overlay. */
    private static class CameraOverlay extends BaseOverlay {
        CameraOverlay() {
            isCamera = true;
            scaleEnabled = false;
            blendEnabled = false;
        }

        void setTexture(int oesTexture) {
            textureId = oesTexture;
        }

        /** The texture is the camera's; only the extra textures load. */
        @Override
        protected void loadTexture(int w, int h) {
        }

        /** The camera owns its texture. */
        @Override
        public void release() {
            textureId = 0;
        }
    }

    public OverlayCameraGLSurfaceView(Context context, RendererListener listener, StringBuilder logBuilder,
                                      TextureListener textureListener) {
        super(context, listener, logBuilder, textureListener);
        overlay = new CameraOverlay();
    }

    @Override
    protected void onMySurfaceCreated() {
        super.onMySurfaceCreated();
        overlay.initGL();
        overlay.load((int) surfaceWidth, (int) surfaceHeight);
    }

    @Override
    protected void drawScene() {
        if (!updateFrame()) {
            return;
        }
        ((CameraOverlay) overlay).setTexture(getOesTexture());
        overlay.draw();
    }
}
