/*
 * Keeps the user's strokes in a bitmap that onSizeChanged creates and refills with the previous
 * strokes, draws touch input into it through its canvas, and has onDraw copy it to the screen.
 * Touches are ignored until the view has a size. ACTION_DOWN draws a dot or a stamp, ACTION_MOVE
 * draws lines or evenly spaced stamps from the last point, and UP or CANCEL ends the stroke.
 * setBrush can change paints and mode at any time, and getBitmap hands out a copy.
 */
package com.velsavex.corephoto.surface.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing over the editor preview, kept in a transparent bitmap of the view size.
 * Modes: 1 pen (color, size), 2 stamp (the brush bitmap repeated along the stroke), 3 eraser.
 */
public class DrawingView extends View {
    /**
     * These match setBrush's mode argument; any other value draws with the pen paint, because only
     * stamp and eraser are tested for.
     */
    private static final int MODE_PEN = 1;
    private static final int MODE_STAMP = 2;
    private static final int MODE_ERASER = 3;

    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap brush;
    private int mode = MODE_PEN;
    private boolean drawing;
    /**
     * Point the stroke continues from: the last touch for lines, but the last stamp position in
     * stamp mode.
     */
    private float lastX, lastY;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps make drawPoint a round dot of the stroke width.
        for (Paint p : new Paint[]{penPaint, eraserPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }
        // CLEAR turns covered pixels transparent, so erasing removes strokes instead of painting
        // over them.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        reset();
    }

    /** Starts a drawing session with a black pen; the strokes already drawn stay. */
    public void reset() {
        finishDrawing();
        setBrush(Color.BLACK, 20, null, MODE_PEN);
    }

    /**
     * Size sets both paints' widths; a null brush makes stamp mode draw nothing.
     */
    public void setBrush(int color, int size, Bitmap brush, int mode) {
        penPaint.setColor(color);
        penPaint.setStrokeWidth(size);
        eraserPaint.setStrokeWidth(size);
        this.brush = brush;
        this.mode = mode;
    }

    public void clear() {
        finishDrawing();
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /** Ends the current stroke. */
    public void finishDrawing() {
        drawing = false;
    }

    /** A copy of the strokes (ARGB_8888, view size), or null before the view has a size. */
    public Bitmap getBitmap() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the current bitmap and strokes.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        if (old != null) {
            // Old strokes are copied at the top-left, so a smaller view crops them.
            canvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap != null) {
            c.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first size there is nothing to draw into, so the touch is not consumed.
        if (canvas == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                lastX = event.getX();
                lastY = event.getY();
                if (mode == MODE_STAMP) {
                    stampAt(lastX, lastY);
                } else {
                    canvas.drawPoint(lastX, lastY, mode == MODE_ERASER ? eraserPaint : penPaint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves after UP, CANCEL or finishDrawing are ignored until the next DOWN.
                if (drawing) {
                    // Samples batched since the last event are drawn in order, so fast strokes
                    // follow the finger's path.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        strokeTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    strokeTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrawing();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void strokeTo(float x, float y) {
        if (mode == MODE_STAMP) {
            if (brush == null) {
                return;
            }
            // One stamp every half brush width; the remainder carries over to the next move.
            float dist = (float) Math.hypot(x - lastX, y - lastY);
            // With a 30-pixel brush the step is 15; a 40-pixel move gives n = 2 stamps, at 15 and
            // 30 pixels along it.
            float step = Math.max(1f, brush.getWidth() / 2f);
            int n = (int) (dist / step);
            // Returning here also avoids dividing by a zero distance below.
            if (n == 0) {
                return;
            }
            float dx = (x - lastX) * step / dist;
            float dy = (y - lastY) * step / dist;
            for (int i = 1; i <= n; i++) {
                stampAt(lastX + dx * i, lastY + dy * i);
            }
            // In the example, the start advances 30 pixels, and the other 10 count toward the next
            // move.
            lastX += dx * n;
            lastY += dy * n;
        } else {
            canvas.drawLine(lastX, lastY, x, y, mode == MODE_ERASER ? eraserPaint : penPaint);
            lastX = x;
            lastY = y;
        }
    }

    private void stampAt(float x, float y) {
        if (brush != null) {
            // The brush is centred on the point.
            canvas.drawBitmap(brush, x - brush.getWidth() / 2f, y - brush.getHeight() / 2f, null);
        }
    }
}
