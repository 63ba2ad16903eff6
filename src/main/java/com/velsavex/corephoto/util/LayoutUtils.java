package com.velsavex.corephoto.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from their container.
 */
public class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Gives surfaceView and drawingView the largest size with width / height = whRatio that fits in
     * the container's content area, as explicit pixel values in their LayoutParams. Example: a
     * 1080x1500 container with whRatio 0.75 gives 1080x1440.
     *
     * @param previewContainer The view whose current size bounds the preview.
     * @param whRatio          Width divided by height.
     * @param surfaceView      The preview surface.
     * @param drawingView      The view drawn over the preview, may be null.
     */
    public static void fitPreview(View previewContainer, float whRatio, View surfaceView, View drawingView) {
        int containerWidth = previewContainer.getWidth()
                - previewContainer.getPaddingLeft() - previewContainer.getPaddingRight();
        int containerHeight = previewContainer.getHeight()
                - previewContainer.getPaddingTop() - previewContainer.getPaddingBottom();

        // Not laid out yet, or no ratio: nothing sensible to fit.
        if (containerWidth <= 0 || containerHeight <= 0 || whRatio <= 0) {
            return;
        }

        int width = containerWidth;
        int height = Math.round(width / whRatio);
        if (height > containerHeight) {
            height = containerHeight;
            width = Math.round(height * whRatio);
        }

        setSize(surfaceView, width, height);
        if (drawingView != null) {
            setSize(drawingView, width, height);
        }
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            view.requestLayout();
        }
    }
}
