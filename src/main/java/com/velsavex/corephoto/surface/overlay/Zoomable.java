package com.velsavex.corephoto.surface.overlay;

/**
 * Marks an overlay that pans and zooms the picture itself; the editor view selects it again on
 * every touch.
 */
public interface Zoomable {
}
