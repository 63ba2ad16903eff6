package com.velsavex.corephoto.surface.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

/**
 * Text drawn into a bitmap (white with a soft shadow, centred lines) and shown as a texture.
 * getPath() is the text as the user typed it; the text drawn is the second constructor argument
 * when given, else the same text. setSource(text) replaces both.
 */
public class TextOverlay extends BaseOverlay {
    private static final float TEXT_SIZE = 96f;
    /** Longest side of the text bitmap, to stay within GL texture limits. */
    private static final int MAX_SIDE = 2048;

    private String renderedText;

    public TextOverlay(String text, String renderedText) {
        super(text, 0);
        this.renderedText = renderedText;
    }

    @Override
    public void setSource(String text) {
        super.setSource(text);
        renderedText = null;
    }

    private String getDrawnText() {
        String text = renderedText != null ? renderedText : getPath();
        return text != null ? text : "";
    }

    @Override
    protected Bitmap createBitmap(int w, int h) {
        String[] lines = getDrawnText().split("\n", -1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TEXT_SIZE);
        float textWidth = measure(paint, lines);
        if (textWidth > MAX_SIDE - TEXT_SIZE) {
            paint.setTextSize(TEXT_SIZE * (MAX_SIDE - TEXT_SIZE) / textWidth);
            textWidth = measure(paint, lines);
        }
        float size = paint.getTextSize();
        paint.setShadowLayer(size / 16f, size / 32f, size / 32f, 0xAA000000);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        int pad = (int) Math.ceil(size / 4f);
        int bitmapWidth = (int) Math.ceil(textWidth) + 2 * pad;
        int bitmapHeight = Math.min(MAX_SIDE, (int) Math.ceil(lineHeight * lines.length) + 2 * pad);

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], bitmapWidth / 2f, pad - fm.ascent + i * lineHeight, paint);
        }
        return bitmap;
    }

    private static float measure(Paint paint, String[] lines) {
        float max = paint.getTextSize();
        for (String line : lines) {
            max = Math.max(max, paint.measureText(line));
        }
        return max;
    }

    /** A line is a tenth of the surface height, unless the text is then too wide. */
    @Override
    protected float getDefaultScale(float surfaceW, float surfaceH) {
        float lineScale = surfaceH / 10f / (TEXT_SIZE * 1.5f);
        return Math.min(lineScale, 0.9f * surfaceW / getImageWidth());
    }
}
