package com.velsavex.corephoto.surface.render;

import android.content.Context;
import android.graphics.RectF;

import com.velsavex.corephoto.surface.image.ZoomController;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.overlay.base.Overlay;

/**
 * The mirror editor's surface: the photo fills the whole picture (a ZoomController: it covers the
 * surface and can be zoomed and moved only as far as it still covers it) and is drawn into the
 * FBO; the FBO texture is shown through the operations (the mirror, then effect and frame).
 * Texts and stickers are drawn over the mirrored picture.
 */
public class MirrorGLSurfaceView extends FboGLSurfaceView {
    /** The last operations given; a new GL surface gets them again. */
    private volatile EditOperation[] operations;

    public MirrorGLSurfaceView(Context context, RendererListener listener, StringBuilder sb) {
        super(context, listener, sb);
    }

    @Override
    public void addOverlays(String... paths) {
        if (paths != null) {
            for (String path : paths) {
                overlays.add(new ZoomController(path, 0));
            }
        }
        if (!overlays.isEmpty()) {
            overlay = (BaseOverlay) overlays.get(0);
        }
    }

    @Override
    protected void onMySurfaceCreated() {
        super.onMySurfaceCreated();
        if (operations != null) {
            overlayLayer.setOperations(operations);
        }
    }

    @Override
    public void onMySurfaceChanged() {
        super.onMySurfaceChanged();
        RectF rect = new RectF(0, 0, surfaceWidth, surfaceHeight);
        for (Overlay o : overlays) {
            if (o instanceof ZoomController && o.getImageWidth() > 0 && o.getImageHeight() > 0) {
                ((ZoomController) o).fitToRect(rect);
            }
        }
    }

    @Override
    public void setOperation(EditOperation... operations) {
        this.operations = operations;
        super.setOperation(operations);
    }
}
