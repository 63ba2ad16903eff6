/*
 * Holds the inputs for one render pass as public fields: an editor-mode flag, the edit operation,
 * an EGL context and overlay layers.
 */
package com.velsavex.corephoto.render;

import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.base.Overlay;

import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

public class RenderState {
    public boolean oneEditorMode;
    public EditOperation surface;
    public EGLContext eglContext;
    public List<Overlay> layers;
}
