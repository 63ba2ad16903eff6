package com.velsavex.corephoto.surface.listener;

import android.graphics.Bitmap;

import com.velsavex.corephoto.surface.overlay.base.Overlay;

/**
 * What a surface view tells its editor. Calls come from the GL thread and the UI thread.
 */
public interface RendererListener {
    void onViewReady();

    void onImageReady(Bitmap bitmap);

    void onSurfaceCreated();

    void onSurfaceChanged();

    void showBusyLayer();

    void hideBusyLayer();

    void onOverlaySelect(Overlay overlay);

    void onOverlayMove(Overlay overlay);

    void onOverlayRemoved(Overlay overlay);
}
