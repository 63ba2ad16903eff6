package com.velsavex.corephoto.surface.operation.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The free-style collage: no cells; photo i starts in slot i (a square box, turned a little) and
 * the user moves, zooms and turns it. Up to MAX_PHOTOS photos. The style picks the slot table:
 * 0 scattered, 1 tidy rows, 2 a cascade. It reports no cells, so the template screen opens it
 * with no photos.
 */
public class FreeStyleLayout extends CollageLayout {
    public static final int MAX_PHOTOS = 9;

    /** Per style and slot: centre x, centre y (fraction of the picture, from its centre), side (fraction of the shorter side), degrees. */
    private static final float[][][] SLOTS = {
            {{-0.2f, -0.2f, 0.45f, -8}, {0.2f, 0.18f, 0.45f, 7}, {0.2f, -0.22f, 0.4f, 5},
                    {-0.2f, 0.22f, 0.4f, -6}, {0f, 0f, 0.4f, 3}, {-0.28f, 0f, 0.35f, 10},
                    {0.28f, 0f, 0.35f, -9}, {0f, -0.3f, 0.35f, -3}, {0f, 0.3f, 0.35f, 4}},
            {{-0.25f, -0.25f, 0.42f, 0}, {0.25f, -0.25f, 0.42f, 0}, {-0.25f, 0.25f, 0.42f, 0},
                    {0.25f, 0.25f, 0.42f, 0}, {0f, 0f, 0.3f, 0}, {0f, -0.33f, 0.3f, 0},
                    {0f, 0.33f, 0.3f, 0}, {-0.33f, 0f, 0.3f, 0}, {0.33f, 0f, 0.3f, 0}},
            {{-0.24f, -0.24f, 0.5f, -4}, {-0.12f, -0.12f, 0.5f, 4}, {0f, 0f, 0.5f, -4},
                    {0.12f, 0.12f, 0.5f, 4}, {0.24f, 0.24f, 0.5f, -4}, {0.24f, -0.24f, 0.4f, 6},
                    {-0.24f, 0.24f, 0.4f, -6}, {0.3f, -0.05f, 0.35f, 3}, {-0.3f, 0.05f, 0.35f, -3}}};

    private final int style;

    public FreeStyleLayout() {
        this(0);
    }

    public FreeStyleLayout(int style) {
        super("free" + style, new Divider[0][]);
        this.style = style % SLOTS.length;
    }

    /** Slot index's box on a w x h picture (pixels, top-left origin). */
    public RectF getSlot(int index, float w, float h) {
        float[] slot = SLOTS[style][index % MAX_PHOTOS];
        float side = slot[2] * Math.min(w, h);
        float cx = w / 2 + slot[0] * w;
        float cy = h / 2 + slot[1] * h;
        return new RectF(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
    }

    /** Slot index's turn in radians, clockwise. */
    public float getSlotRotation(int index) {
        return (float) Math.toRadians(SLOTS[style][index % MAX_PHOTOS][3]);
    }

    /** Three framed boxes in their slots. */
    @Override
    public Bitmap loadThumbnail() {
        Bitmap bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(0xFF607D8B);
        frame.setStrokeWidth(Math.max(1f, thumbSize * 0.02f));
        for (int i = 0; i < 3; i++) {
            RectF box = getSlot(i, thumbSize, thumbSize);
            box.inset(box.width() * 0.12f, box.height() * 0.12f);
            canvas.save();
            canvas.rotate((float) Math.toDegrees(getSlotRotation(i)), box.centerX(), box.centerY());
            fill.setColor(i == 1 ? 0xFF9FB3C8 : 0xFFC5D1DC);
            canvas.drawRect(box, fill);
            canvas.drawRect(box, frame);
            canvas.restore();
        }
        return bitmap;
    }
}
