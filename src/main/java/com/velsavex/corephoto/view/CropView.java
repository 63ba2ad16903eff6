package com.velsavex.corephoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view and the rectangle the user drags over it (from where the
 * finger goes down to where it is); the rest of the picture is dimmed. Without a drag the whole
 * picture is chosen.
 */
public class CropView extends View {

    private Bitmap bitmap;
    /** The chosen rectangle, in bitmap pixels. */
    private final RectF crop = new RectF();
    private float startX, startY;
    private final RectF shown = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** The chosen rectangle in bitmap pixels, at least 1x1. */
    public Rect getCropRect() {
        Rect r = new Rect();
        crop.round(r);
        if (r.width() < 1 || r.height() < 1) {
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return r;
    }

    /** Where the bitmap is drawn: fitted into the view, centred. */
    private float layoutBitmap() {
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = layoutBitmap();
        canvas.drawBitmap(bitmap, null, shown, null);
        float l = shown.left + crop.left * scale, t = shown.top + crop.top * scale;
        float r = shown.left + crop.right * scale, b = shown.top + crop.bottom * scale;
        canvas.drawRect(shown.left, shown.top, shown.right, t, dimPaint);
        canvas.drawRect(shown.left, b, shown.right, shown.bottom, dimPaint);
        canvas.drawRect(shown.left, t, l, b, dimPaint);
        canvas.drawRect(r, t, shown.right, b, dimPaint);
        canvas.drawRect(l, t, r, b, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float scale = layoutBitmap();
        // the finger's place in bitmap pixels, kept inside the picture
        float x = Math.max(0, Math.min(bitmap.getWidth(), (event.getX() - shown.left) / scale));
        float y = Math.max(0, Math.min(bitmap.getHeight(), (event.getY() - shown.top) / scale));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                crop.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
