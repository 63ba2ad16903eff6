/*
 * Renders a photo-editor scene in OpenGL ES 2.0 and routes touches to its layers. Each frame,
 * drawScene draws the background and effect overlays, then the drawing overlay, then texts and
 * stickers, and last a preview border synced to the selected text or sticker. Two lists hold the
 * layers: overlays holds the effects behind, and textAndStickers holds the items on top. Hit
 * testing walks each list from its end, so the layer drawn last wins. Most public mutators change
 * the lists at once and queue initGL, load and update with queueEvent so they run on the GL
 * thread. Capture can render offscreen at a size derived from the surface and pass the bitmap to
 * the listener.
 */
package com.velsavex.corephoto.surface.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.effect.Effect;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.google.firebase.crash.FirebaseCrash;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.gesture.GestureDetector;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.BackgroundLayer;
import com.velsavex.corephoto.surface.overlay.DrawingOverlay;
import com.velsavex.corephoto.surface.overlay.PreviewOverlay;
import com.velsavex.corephoto.surface.overlay.StickerOverlay;
import com.velsavex.corephoto.surface.overlay.TextOverlay;
import com.velsavex.corephoto.surface.overlay.Zoomable;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.overlay.base.EffectOverlay;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor gl surface view. draws background, drawing, overlays, texts and stickers and handles gestures on them
 */
public class BaseEditorGLSurfaceView extends SharedContextGLView implements GestureDetector.GestureListener {


    /**
     * Bit flags that applyTransform tests with &. cycleDrawMode steps this value through 1, 2, 0
     * and back to 1, and 0 has neither the drag bit nor the rotate bit set.
     */
    protected int drawMode = DRAW_MODE_DRAG;
    protected static final int DRAW_MODE_DRAG = 1;
    protected static final int DRAW_MODE_ROTATE = 1 << 1;

    /**
     * Created and GL-initialised in onMySurfaceCreated, and drawScene draws it every frame, so
     * frames must not be drawn before the surface has been created.
     */
    private Overlay drawingOverlay;
    /**
     * The layer last picked by touch or added. drawOverlays draws a border for it only when it is
     * a text or sticker. Removals, clearSelection and a high-resolution capture reset it to null.
     */
    protected Overlay selectedOverlay;
    private Overlay editedText;
    private GestureDetector<Overlay> gestureDetector = new GestureDetector<>(this);
    /**
     * Effect layers, drawn in list order behind everything else, so a later entry draws over an
     * earlier one. swapOverlays reorders them.
     */
    protected List<Overlay> overlays = new ArrayList<>();
    /**
     * Texts and stickers in draw order: the last entry is drawn on top and is hit first. moveToTop
     * reorders the list on every touch that hits an entry.
     */
    protected List<Overlay> textAndStickers = new ArrayList<>();
    /**
     * Copied to each new text or sticker when it is created. setEnableOverlayRotate also pushes it
     * to the existing ones.
     */
    private boolean overlayRotate = true;
    /**
     * While true, the requestRender override drops every render request, including internal ones.
     */
    private boolean renderingPaused;
    protected Overlay previewOverlay;

    public BaseEditorGLSurfaceView(Context context, RendererListener listener, StringBuilder builder) {
        super(context, listener, builder);
        // The parent constructors may leave the size at zero. 512 keeps the later load(viewWidth,
        // viewHeight) calls from getting a zero size.
        if (this.viewWidth == 0) {
            this.viewWidth = 512;
        }

        if (this.viewHeight == 0) {
            this.viewHeight = 512;
        }
    }

    /**
     * The viewport is set again because renderAt can change surfaceWidth and surfaceHeight between
     * frames.
     */
    private void drawDrawingOverlay() {
        GLES20.glViewport(0, 0, (int) surfaceWidth, (int) surfaceHeight);
        this.drawingOverlay.draw();
    }

    protected void drawOverlays() {
        GLES20.glViewport(0, 0, (int) surfaceWidth, (int) surfaceHeight);
        for (Overlay overlay : textAndStickers) {
            if (overlay != null) {
                overlay.draw();
            }
        }

        // Skipped while a capture is pending, so the border is not in the captured image and the
        // listener gets no move callback for that frame.
        if (!pendingCapture && (selectedOverlay != null) && (selectedOverlay instanceof TextOverlay || selectedOverlay instanceof StickerOverlay)) {
            syncPreview();
            // Called on every frame while a text or sticker is selected, so the listener follows
            // the overlay as gestures move it.
            listener.onOverlayMove(selectedOverlay);
        }

    }

    /**
     * Copies the selected overlay's full geometry into the preview overlay and draws it. Because
     * this runs on every frame, the border tracks drags, scaling and rotation exactly. Every
     * setter runs before draw.
     */
    private void syncPreview() {
        if (previewOverlay != null && selectedOverlay != null) {
            previewOverlay.setSurfaceHeight(surfaceHeight);
            previewOverlay.setSurfaceWidth(surfaceWidth);
            previewOverlay.setCenterX(selectedOverlay.getCenterX());
            previewOverlay.setCenterY(selectedOverlay.getCenterY());
            previewOverlay.setScaleX(selectedOverlay.getScaleX());
            previewOverlay.setScaleY(selectedOverlay.getScaleY());
            previewOverlay.setRotation(selectedOverlay.getRotation());
            previewOverlay.setWidth(selectedOverlay.getWidth());
            previewOverlay.setHeight(selectedOverlay.getHeight());
            previewOverlay.setImageWidth(selectedOverlay.getImageWidth());
            previewOverlay.setImageHeight(selectedOverlay.getImageHeight());
            ((PreviewOverlay) previewOverlay).setBorderWidth(previewBorderWidth);
            previewOverlay.draw();
        }
    }

    /**
     * Picks the gesture target. Texts and stickers are tested first, and a hit is moved to the top
     * of their list. Only when nothing is hit does findOverlayIn fall back to the effect layers.
     * The result, which may be null, is returned as the gesture target.
     */
    public Overlay findOverlayAt(GestureDetector.TouchEvent touchEvent) {
        Overlay targetOverlay = hitTest(textAndStickers, touchEvent);
        if (textAndStickers.size() > 1 && targetOverlay != null) {
            moveToTop(textAndStickers, targetOverlay);
        }

        Overlay newSelected = findOverlayIn(targetOverlay, touchEvent);

        // reselect to invoke onOverlaySelect() and requestRender()
        if (newSelected != selectedOverlay || (newSelected instanceof Zoomable)) {
            selectedOverlay = newSelected;
            listener.onOverlaySelect(selectedOverlay);
            requestRender();
        }
        return selectedOverlay;
    }

    protected Overlay findOverlayIn(Overlay targetOverlay, GestureDetector.TouchEvent touchEvent) {
        if (targetOverlay == null) {
            targetOverlay = hitTest(overlays, touchEvent);
        }

        return targetOverlay;
    }

    protected Overlay hitTest(List<Overlay> overlays, GestureDetector.TouchEvent touchEvent) {
        if (overlays != null) {
            for (int i = overlays.size() - 1; i >= 0; i--) {
                Overlay overlay = overlays.get(i);
                // Touch coordinates are shifted to an origin at the surface centre. For example,
                // on a 1080x1920 surface a touch at (540, 960) is tested as (0, 0).
                if (overlay.contains(touchEvent.getX() - surfaceWidth / 2,
                        touchEvent.getY() - surfaceHeight / 2)) {
                    return overlay;
                }
            }
        }

        return null;
    }

    /**
     * Runs on the caller's thread and finishes the current effect on the inherited overlay, which
     * is set by addOverlays.
     */
    public void commitEffect() {
        if (overlay != null) {
            ((EffectOverlay) overlay).applyEffect();
            requestRender();
        }
    }

    public void swapOverlays(int from, int to) {
        // Changes both the draw order and the hit order. An index outside the list makes
        // Collections.swap throw IndexOutOfBoundsException.
        Collections.swap(overlays, from, to);
    }

    public void applyEffect(Effect effect) {
        if (overlay != null) {
            ((EffectOverlay) overlay).setEffect(effect);
            ((EffectOverlay) overlay).applyEffect();
        }
    }

    /**
     * With an operation, the busy layer is shown and the operation is applied on the GL thread,
     * which then renders and hides the busy layer. Without one, only the layer type changes, on
     * the caller's thread.
     */
    public void updateBackground(final EditOperation operation, int type) {
        logBuilder.append(" updateBackground()");

        if (operation != null) {
            listener.showBusyLayer();

            queueEvent(new Runnable() {
                @Override
                public void run() {
                    background.setOperations(new EditOperation[]{operation});
                    requestRender();
                    listener.hideBusyLayer();
                }
            });
        } else {
            background.setType(type);
            requestRender();
        }
    }

    /**
     * Shows the pattern on the background, or the plain colour when the pattern is null.
     */
    public void setBgPattern(EditOperation pattern, int color) {
        // The colour is stored in both cases. Only a null pattern reaches the branch that switches
        // the layer type to TYPE_COLOR.
        background.setColor(color);
        updateBackground(pattern, BackgroundLayer.TYPE_COLOR);
    }

    public void applyTransform(Overlay overlay, GestureDetector.OverlayCanvas canvas) {
        // Passes the overlay's centre, mean scale, separate scales and rotation to the canvas,
        // plus flags taken from the drawMode bits. With drawMode 1 (drag), the first and third
        // flags are true and the second is false. Scales of 1.0 and 2.0 give a mean of 1.5.
        canvas.set(overlay.getCenterX(), overlay.getCenterY(),
                (drawMode & DRAW_MODE_ROTATE) == 0,
                (overlay.getScaleX() + overlay.getScaleY()) / 2,
                (drawMode & DRAW_MODE_ROTATE) != 0,
                overlay.getScaleX(), overlay.getScaleY(),
                (drawMode & DRAW_MODE_DRAG) != 0, overlay.getRotation());
    }

    @Override
    protected void reportError(Exception e) {
        // Each non-null effect overlay's debug info is logged before the parent reports the
        // exception.
        for (Overlay overlay : overlays) {
            if (overlay != null) {
                FirebaseCrash.log(overlay.getDebugInfo());
            }
        }
        super.reportError(e);
    }

    @Override
    public void onTargetTouched(final Object t, final GestureDetector.TouchEvent touchEvent) {
        onOverlayTouched((Overlay) t, touchEvent);
    }

    /**
     * Empty hook for subclasses, reached through onTargetTouched.
     */
    public void onOverlayTouched(Overlay t, GestureDetector.TouchEvent touchEvent) {
    }

    @Override
    public void initCanvas(Object t, GestureDetector.OverlayCanvas canvas) {
        applyTransform((Overlay) t, canvas);
    }

    /** Marks a text the text editor is editing (null: none); the next addText takes its place. */
    public void setEditedText(Overlay text) {
        editedText = text;
    }

    /**
     * A null text does nothing. The overlay is in the list at once, but its GL set-up, loading and
     * selection happen later on the GL thread.
     */
    public void addText(String text, String renderedText) {
        if (text != null) {
            final BaseOverlay overlay = new TextOverlay(text, renderedText);
            overlay.setEnableRotate(overlayRotate);

            // The overlay is listed at once on the caller's thread (in the place of an edited
            // text). GL init and loading wait for the queued task, so it may draw before it is loaded.
            final Overlay edited = editedText;
            // Reset at once, so one mark replaces only one text.
            editedText = null;
            int index = textAndStickers.indexOf(edited);
            // When the edited text is found, the new text takes its slot and so keeps its stacking
            // position. Otherwise the new text is appended on top.
            if (index >= 0) {
                textAndStickers.set(index, overlay);
            } else {
                textAndStickers.add(overlay);
            }
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    overlay.initGL();
                    overlay.load((int) surfaceWidth, (int) surfaceHeight);
                    overlay.update((int) surfaceWidth, (int) surfaceHeight);
                    // Geometry is copied after load and update, so the replacement keeps the
                    // edited text's position, scale and rotation.
                    if (edited != null) {
                        overlay.setCenterX(edited.getCenterX());
                        overlay.setCenterY(edited.getCenterY());
                        overlay.setScaleX(edited.getScaleX());
                        overlay.setScaleY(edited.getScaleY());
                        overlay.setRotation(edited.getRotation());
                    }
                    requestRender();
                    // Selection and the listener callbacks happen on the GL thread after loading,
                    // so the listener sees a loaded overlay.
                    selectedOverlay = overlay;
                    listener.onOverlaySelect(selectedOverlay);
                    listener.onOverlayMove(selectedOverlay);
                }
            });
        }

    }

    /**
     * Shifts every later entry down one place and puts the overlay last. For example, [A, B, C]
     * with A becomes [B, C, A].
     */
    protected void moveToTop(List<Overlay> list, Overlay overlay) {
        if (list.size() <= 1 || overlay == null) {
            return;
        }

        int index = list.indexOf(overlay);
        // Nothing changes when the overlay is not in the list or is already on top.
        if (index == -1 || index == list.size() - 1) {
            return;
        }

        while (index < list.size() - 1) {
            list.set(index, list.get(index + 1));
            index++;
        }
        list.set(list.size() - 1, overlay);
    }

    @Override
    public void requestCapture(boolean isPBORender) {
        // The preference defaults to true, so the high-resolution path is taken unless it is
        // turned off.
        boolean isOutputHigh = PreferenceHelper.getInstance().getBoolean("PREF_LARGE_OUTPUT", true);
        AppLogger.debug("CmGLSV", "requestToCapture() isPBORender:" + isPBORender);
        logBuilder.append(" requestToCapture() isPBORender:").append(isPBORender).append(" isOutputHigh:").append(isOutputHigh);
        // Only when both are true is an offscreen render used. Any other combination takes the
        // parent's on-screen capture.
        if (isPBORender && isOutputHigh) {
            pendingCapture = true;
            // Clearing the selection keeps the preview border out of the output.
            selectedOverlay = null;

            AppLogger.debug("CmGLSV", "requestToCapture() surWidth:" + surfaceWidth + " surHeight:" + surfaceHeight);
            // The short side is raised to 512 keeping the ratio, e.g. 300x400 becomes 512x682.7;
            // the surface keeps its own size.
            float surWidth = surfaceWidth, surHeight = surfaceHeight;
            if (surWidth < 512) {
                surHeight = surHeight * 512 / surWidth;
                surWidth = 512;
            }

            // Checked after the width step. A wide 800x300 surface skips the first step and
            // becomes 1365.3x512 here.
            if (surHeight < 512) {
                surWidth = surWidth * 512 / surHeight;
                surHeight = 512;
            }

            // render offscreen larger than the surface for a high resolution output
            float multiples = surHeight > surWidth ? surHeight / surWidth : surWidth / surHeight;
            // Longer side over shorter side, mapped as (r - 1) / 1.5 + 2. A square gives 2. The
            // 512x682.7 example gives r = 1.333, so multiples = 2.222 and the output is 1137x1517.
            multiples = (float) ((multiples - 1) / 1.5 + 2);
            // The prepare callback draws the scene at whatever size it is given. A null bitmap
            // falls back to the parent's on-screen capture.
            renderOffscreen((int) (surWidth * multiples), (int) (surHeight * multiples), new PixelBuffer.PrepareCallback() {
                @Override
                public void onPrepare(int w, int h) {
                    renderAt(w, h);
                }
            }, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (bitmap != null) {
                        logBuilder.append(" onImageReady()");
                        // The qualified super call invokes the parent's notifyImageReady, which
                        // clears pendingCapture, sets captureDone and calls the listener.
                        BaseEditorGLSurfaceView.super.notifyImageReady(bitmap);
                    } else {
                        BaseEditorGLSurfaceView.super.requestCapture(false);
                    }
                }
            });
        } else {
            super.requestCapture(false);
        }
    }

    /**
     * Each path becomes an effect overlay appended behind any existing ones. The first overlay in
     * the list becomes the target of the effect methods.
     */
    public void addOverlays(String... assetsPath) {
        logBuilder.append(" BaseEditorGLSV.addOverlays()");
        if (assetsPath != null) {
            for (String path : assetsPath) {
                overlays.add(new EffectOverlay(path, 0));
            }

            overlay = (BaseOverlay) overlays.get(0);
        }
    }

    public boolean handleGesture(Overlay t, GestureDetector.OverlayCanvas canvas, GestureDetector.TouchEvent touchEvent) {
        boolean isProcessed = false;
        // A render is requested only when the overlay reports that the gesture changed it. That
        // result is also returned to the gesture detector.
        if (t.applyGesture(canvas, drawMode, touchEvent.getPointerCount())) {
            requestRender();
            isProcessed = true;
        }
        return isProcessed;
    }

    @Override
    public boolean onGesture(Object t, GestureDetector.OverlayCanvas canvas, GestureDetector.TouchEvent touchEvent) {
        return handleGesture((Overlay) t, canvas, touchEvent);
    }

    /**
     * Clearing the loaded flag makes the next updateOverlays call reload this overlay with the new
     * source.
     */
    public void setOverlayText(String text) {
        if (overlay != null) {
            overlay.setSource(text);
            overlay.setLoaded(false);
        }
    }

    @Override
    public Object findTarget(GestureDetector.TouchEvent touchEvent) {
        return findOverlayAt(touchEvent);
    }

    protected void drawBackground() {
        GLES20.glViewport(0, 0, (int) surfaceWidth, (int) surfaceHeight);
        GLES20.glClearColor(0.25f, 0.25f, 0.25f, 1f);
        background.render();
        // Effect overlays are drawn in list order over the background and under the drawing and
        // the texts.
        for (Overlay overlay : overlays) {
            overlay.draw();
        }
    }

    /**
     * Temporarily swaps the surface size so that every draw step, which reads surfaceWidth and
     * surfaceHeight for its viewport, uses the offscreen size. The on-screen size is restored
     * afterwards.
     */
    public void renderAt(int w, int h) {
        final float oldSurWidth = surfaceWidth;
        final float oldSurHeight = surfaceHeight;
        surfaceWidth = w;
        surfaceHeight = h;
        drawScene();

        surfaceWidth = oldSurWidth;
        surfaceHeight = oldSurHeight;
    }

    /**
     * Must run on the GL thread, which is why loadDrawing queues it. Rendering is unpaused before
     * requestRender, so the new drawing actually shows.
     */
    public void setDrawingBitmap(Bitmap bitmap) {
        renderingPaused = false;
        ((DrawingOverlay) this.drawingOverlay).setBitmap(bitmap);
        this.drawingOverlay.load(viewWidth, viewHeight);
        this.drawingOverlay.update((int) surfaceWidth, (int) surfaceHeight);
        requestRender();
    }

    /**
     * Frames stop while the drawing view is shown over the surface; the next drawing handed back
     * with setDrawingBitmap resumes them.
     */
    public void pauseRendering() {
        renderingPaused = true;
    }

    /**
     * Every render request in this class goes through this check, so nothing redraws while
     * rendering is paused.
     */
    @Override
    public void requestRender() {
        if (!renderingPaused) {
            super.requestRender();
        }
    }

    /**
     * Removes the sticker, then clears the selection and reports null to the listener so the UI
     * drops its reference. removeText does the same for texts.
     */
    public void removeSticker(Overlay overlay) {
        textAndStickers.remove(overlay);
        selectedOverlay = null;
        listener.onOverlaySelect(null);
        requestRender();
    }

    /**
     * The busy layer stays up until the GL thread has uploaded the bitmap.
     */
    public void loadDrawing(final Bitmap bitmap) {
        logBuilder.append(" loadDrawing()");
        AppLogger.debug("CmGLSV", "loadDrawing()");
        listener.showBusyLayer();

        queueEvent(new Runnable() {
            @Override
            public void run() {
                setDrawingBitmap(bitmap);
                listener.hideBusyLayer();
            }
        });
    }

    /**
     * Unlike applyEffect, which runs immediately on the caller's thread, this sets the effect on
     * the GL thread and does not call applyEffect.
     */
    public void queueEffect(final Effect effect) {
        if (overlay != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((EffectOverlay) overlay).setEffect(effect);
                        requestRender();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void removeText(Overlay overlay) {
        textAndStickers.remove(overlay);
        selectedOverlay = null;
        listener.onOverlaySelect(null);
        requestRender();
    }

    @Override
    protected void onMySurfaceCreated() {
        // The parent sets up blending and the background first, and the overlays below rely on
        // that state.
        super.onMySurfaceCreated();

        logBuilder.append(" BaseEditorGLSV.onMySurfaceCreated()");

        // The preview and drawing overlays are recreated on each surface creation, so every GL
        // context gets fresh instances.
        previewOverlay = new PreviewOverlay();
        ((BaseOverlay) previewOverlay).initGL();

        logBuilder.append(" drawingOverlay");
        this.drawingOverlay = new DrawingOverlay();
        ((BaseOverlay) this.drawingOverlay).initGL();

        logBuilder.append(" listener.onSurfaceCreated()");
        listener.onSurfaceCreated();

        logBuilder.append(" overlays");
        // Effect overlays are initialised and loaded here only when hasSharedContext is false.
        // Texts and stickers are always initialised and loaded.
        if (!hasSharedContext) {
            for (Overlay overlay : overlays) {
                ((BaseOverlay) overlay).initGL();
            }
        }

        logBuilder.append(" textAndStickerOverlays");
        for (Overlay overlay : textAndStickers) {
            ((BaseOverlay) overlay).initGL();
        }

        logBuilder.append(" overlays.load()");
        if (!hasSharedContext) {
            for (Overlay overlay : overlays) {
                // Loading uses the view size, while onMySurfaceChanged later updates each overlay
                // with the surface size.
                overlay.load(viewWidth, viewHeight);
            }
        }

        logBuilder.append(" textAndStickerOverlays.load()");

        for (Overlay overlay : textAndStickers) {
            overlay.load(viewWidth, viewHeight);
        }
    }

    @Override
    public void onMySurfaceChanged() {
        // Effect overlays that are not loaded are loaded first, then every text and sticker is
        // updated to the new surface size.
        logBuilder.append(" BaseEditorGLSV.onMySurfaceChanged()");
        updateOverlays();

        logBuilder.append(" textAndStickerOverlays.update()");

        for (Overlay overlay : textAndStickers) {
            overlay.update((int) surfaceWidth, (int) surfaceHeight);
        }

    }

    /**
     * Every sticker is listed at once in array order. Each one's GL work is queued separately, and
     * the queued tasks run in that same order.
     */
    public void addStickers(final String[] stickers) {
        if (stickers != null) {
            for (int i = 0; i < stickers.length; i++) {
                final BaseOverlay overlay = new StickerOverlay(stickers[i], 0);
                overlay.setEnableRotate(overlayRotate);
                textAndStickers.add(overlay);
                final int index = i;
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        overlay.initGL();
                        overlay.load((int) surfaceWidth, (int) surfaceHeight);
                        overlay.update((int) surfaceWidth, (int) surfaceHeight);
                        // Only the last sticker's task selects it and requests a render, so a
                        // batch ends with the topmost new sticker selected. An empty array adds
                        // nothing.
                        if (index == stickers.length - 1) {
                            requestRender();
                            selectedOverlay = overlay;
                            listener.onOverlaySelect(selectedOverlay);
                            listener.onOverlayMove(selectedOverlay);
                        }
                    }
                });
            }
        }

    }

    @Override
    protected void drawScene() {
        try {
            drawBackground();
            drawDrawingOverlay();
            drawOverlays();
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e);
        }
    }

    public void cancelEffect() {
        AppLogger.debug("CmGLSV", "cancelEffect() curOverlay:" + overlay);
        if (overlay != null) {
            ((EffectOverlay) overlay).cancelEffect();
            requestRender();
        }
    }

    /**
     * Removing and notifying happen only when the list is non-empty, but a render is requested
     * either way.
     */
    public void removeOverlay(Overlay overlayToRemove) {
        if (overlays != null && overlays.size() > 0) {
            overlays.remove(overlayToRemove);
            listener.onOverlayRemoved(overlayToRemove);
            selectedOverlay = null;
            listener.onOverlaySelect(null);
        }

        requestRender();
    }

    /**
     * On the GL thread, the current overlay is released and then reloaded at the surface size
     * before a redraw.
     */
    public void finishEffect() {
        if (overlay != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    overlay.release();
                    overlay.load((int) surfaceWidth, (int) surfaceHeight);
                    requestRender();
                }
            });
        }
    }

    /**
     * Loads only overlays not yet loaded, for example after setOverlayText, then updates all of
     * them to the current surface size.
     */
    protected void updateOverlays() {
        for (Overlay overlay : overlays) {
            if (!((BaseOverlay) overlay).isLoaded()) {
                overlay.load(viewWidth, viewHeight);
            }
            overlay.update((int) surfaceWidth, (int) surfaceHeight);
        }
    }

    public int getStickerCount() {
        int stickerCount = 0;
        // Counts only StickerOverlay entries; texts in the same list are not counted.
        for (Overlay overlay : textAndStickers) {
            if (overlay instanceof StickerOverlay) {
                stickerCount++;
            }
        }
        return stickerCount;
    }

    public void clearSelection() {
        selectedOverlay = null;
    }

    public void clearDrawing() {
        logBuilder.append(" clearDrawing()");
        AppLogger.debug("CmGLSV", "clearDrawing()");
        ((DrawingOverlay) drawingOverlay).clear();
        requestRender();
    }

    /**
     * Steps 1 → 2 → 0 → 1. A render is requested so that selected overlays redraw under the new
     * mode.
     */
    public void cycleDrawMode() {
        drawMode = (drawMode + 1) % 3;
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setEnableOverlayRotate(boolean overlayRotate) {
        this.overlayRotate = overlayRotate;
        // The flag is also stored in overlayRotate, so texts and stickers added later get the same
        // setting.
        for (Overlay overlay : textAndStickers) {
            overlay.setEnableRotate(overlayRotate);
        }
    }

    /**
     * A null list is ignored. Otherwise the given list object itself is kept, so later changes the
     * caller makes to it affect drawing and hit testing.
     */
    public void setOverlays(List<Overlay> overlays) {
        if (overlays != null) {
            this.overlays = overlays;
        }
    }
}
