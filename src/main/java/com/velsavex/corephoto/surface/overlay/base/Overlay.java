package com.velsavex.corephoto.surface.overlay.base;

import com.velsavex.corephoto.surface.gesture.GestureDetector;

/**
 * Something drawn on a GL surface. Positions are surface pixels with the origin at the surface
 * centre and y pointing down; scale is screen pixels per image pixel; rotation is in radians,
 * clockwise on screen.
 */
public interface Overlay {
    /** Draws on the GL thread; does nothing until there is something to draw. */
    void draw();

    /** Loads the content on the GL thread, at most about w x h pixels. */
    void load(int w, int h);

    /** Lays the overlay out for a surface of the given size. */
    void update(float surfaceW, float surfaceH);

    /** Hit test in surface coordinates (centre origin, y down). */
    boolean contains(float x, float y);

    /** Takes the canvas a gesture has moved; true when the overlay changed. */
    boolean applyGesture(GestureDetector.OverlayCanvas canvas, int drawMode, int pointerCount);

    String getDebugInfo();

    void setEnableRotate(boolean enableRotate);

    void setSurfaceWidth(float surfaceWidth);

    void setSurfaceHeight(float surfaceHeight);

    float getCenterX();

    void setCenterX(float centerX);

    float getCenterY();

    void setCenterY(float centerY);

    float getScaleX();

    void setScaleX(float scaleX);

    float getScaleY();

    void setScaleY(float scaleY);

    float getRotation();

    void setRotation(float rotation);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    float getImageWidth();

    void setImageWidth(float imageWidth);

    float getImageHeight();

    void setImageHeight(float imageHeight);

    /** On-screen centre relative to the surface centre, y down. */
    float getEditX();

    float getEditY();

    String getPath();
}
