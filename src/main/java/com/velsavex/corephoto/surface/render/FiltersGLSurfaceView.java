package com.velsavex.corephoto.surface.render;

import android.content.Context;

import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.overlay.base.Overlay;

/**
 * The filters editor's surface: the split value (setSplitV, 0..1) is the strength of the effect,
 * handed to the photos' shaders as splitV on every frame. It starts at full strength.
 */
public class FiltersGLSurfaceView extends BaseEditorGLSurfaceView {

    public FiltersGLSurfaceView(Context context, RendererListener listener, StringBuilder builder) {
        super(context, listener, builder);
        splitV = 1f;
    }

    @Override
    protected void drawBackground() {
        for (Overlay o : overlays) {
            ((BaseOverlay) o).setSplitV(splitV);
        }
        super.drawBackground();
    }
}
