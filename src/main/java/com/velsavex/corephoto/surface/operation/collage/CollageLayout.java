package com.velsavex.corephoto.surface.operation.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.velsavex.corephoto.surface.operation.EditOperation;

/**
 * A collage layout: cells that split the picture. Each cell is bounded by four dividers (left,
 * top, right, bottom); a divider is a line across the whole picture, straight or a wave, so two
 * cells that share a divider share its shape. The picture's edges are straight dividers at 0 and 1.
 * <p>
 * getCellPath gives a cell's outline on a w x h picture: set in from its dividers by half the
 * border (by the whole border at the picture's edge), so cells are a border apart, and with its
 * corners rounded.
 */
public class CollageLayout implements EditOperation {

    /** A line across the picture in 0..1: at(u) is x of a vertical divider at y = u, y of a horizontal one at x = u. */
    public static class Divider {
        final float pos;
        final float amp;
        final float waves;
        final float phase;

        public Divider(float pos) {
            this(pos, 0f, 0f, 0f);
        }

        /** A wave around pos: amp high, waves periods across the picture, phase in periods. */
        public Divider(float pos, float amp, float waves, float phase) {
            this.pos = pos;
            this.amp = amp;
            this.waves = waves;
            this.phase = phase;
        }

        float at(float u) {
            return amp == 0f ? pos : pos + amp * (float) Math.sin((u * waves + phase) * 2 * Math.PI);
        }

        boolean isEdge() {
            return amp == 0f && (pos <= 0f || pos >= 1f);
        }
    }

    private static final int SAMPLES = 16;

    private final String key;
    /** Per cell: left, top, right, bottom. */
    private final Divider[][] cells;
    protected int thumbSize = 120;

    public CollageLayout(String key, Divider[][] cells) {
        this.key = key;
        this.cells = cells;
    }

    public int getCellCount() {
        return cells.length;
    }

    /** Size in pixels of the thumbnail loadThumbnail draws. */
    public void setThumbSize(int thumbSize) {
        if (thumbSize > 0) {
            this.thumbSize = thumbSize;
        }
    }

    @Override
    public String getName() {
        return null;
    }

    /** Not an asset: the thumbnail is drawn; this names it (lists show thumbnails of non-null paths). */
    @Override
    public String getThumbPath() {
        return "collage/" + key;
    }

    /** The cells in grey on white. */
    @Override
    public Bitmap loadThumbnail() {
        Bitmap bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF9FB3C8);
        for (int i = 0; i < getCellCount(); i++) {
            canvas.drawPath(getCellPath(i, thumbSize, thumbSize, thumbSize * 0.04f, 0f), paint);
        }
        return bitmap;
    }

    /**
     * The outline of cell index on a w x h picture (pixels, top-left origin). border is the space
     * between cells and around the picture, radius the corner radius (limited to half the cell).
     */
    public Path getCellPath(int index, float w, float h, float border, float radius) {
        Divider[] c = cells[index];
        // insets in 0..1
        float il = (c[0].isEdge() ? border : border / 2) / w;
        float it = (c[1].isEdge() ? border : border / 2) / h;
        float ir = (c[2].isEdge() ? border : border / 2) / w;
        float ib = (c[3].isEdge() ? border : border / 2) / h;
        float[][] corners = {corner(c[0], il, c[1], it), corner(c[2], -ir, c[1], it),
                corner(c[2], -ir, c[3], -ib), corner(c[0], il, c[3], -ib)};
        // the four sides clockwise from the top-left corner, in pixels
        float[][] sides = new float[4][2 * (SAMPLES + 1)];
        for (int k = 0; k <= SAMPLES; k++) {
            float f = (float) k / SAMPLES;
            float x = corners[0][0] + (corners[1][0] - corners[0][0]) * f;
            put(sides[0], k, x * w, (c[1].at(x) + it) * h);
            float y = corners[1][1] + (corners[2][1] - corners[1][1]) * f;
            put(sides[1], k, (c[2].at(y) - ir) * w, y * h);
            x = corners[2][0] + (corners[3][0] - corners[2][0]) * f;
            put(sides[2], k, x * w, (c[3].at(x) - ib) * h);
            y = corners[3][1] + (corners[0][1] - corners[3][1]) * f;
            put(sides[3], k, (c[0].at(y) + il) * w, y * h);
        }
        float r = Math.min(radius, Math.min(length(sides[0]), length(sides[1])) / 2);
        r = Math.min(r, Math.min(length(sides[2]), length(sides[3])) / 2);

        Path path = new Path();
        for (int s = 0; s < 4; s++) {
            float[] side = r > 0 ? cut(sides[s], r) : sides[s];
            for (int k = 0; k < side.length / 2; k++) {
                if (s == 0 && k == 0) {
                    path.moveTo(side[0], side[1]);
                } else {
                    path.lineTo(side[2 * k], side[2 * k + 1]);
                }
            }
            if (r > 0) {
                // round corner: the shared corner point is the control point
                float[] next = cut(sides[(s + 1) % 4], r);
                float[] end = sides[s];
                path.quadTo(end[end.length - 2], end[end.length - 1], next[0], next[1]);
            }
        }
        path.close();
        return path;
    }

    /** The bounds of getCellPath. */
    public RectF getCellBounds(int index, float w, float h, float border, float radius) {
        RectF bounds = new RectF();
        getCellPath(index, w, h, border, radius).computeBounds(bounds, true);
        return bounds;
    }

    /** Where a vertical and a horizontal divider (each moved by its inset) cross. */
    private static float[] corner(Divider v, float dx, Divider hz, float dy) {
        float x = v.pos + dx;
        float y = hz.pos + dy;
        for (int i = 0; i < 6; i++) {
            x = v.at(y) + dx;
            y = hz.at(x) + dy;
        }
        return new float[]{x, y};
    }

    private static void put(float[] points, int k, float x, float y) {
        points[2 * k] = x;
        points[2 * k + 1] = y;
    }

    private static float length(float[] points) {
        float sum = 0;
        for (int k = 1; k < points.length / 2; k++) {
            sum += (float) Math.hypot(points[2 * k] - points[2 * k - 2], points[2 * k + 1] - points[2 * k - 1]);
        }
        return sum;
    }

    /** The polyline without its first and last d pixels (d at most half its length). */
    private static float[] cut(float[] points, float d) {
        int n = points.length / 2;
        float total = length(points);
        float from = d;
        float to = total - d;
        float[] out = new float[points.length + 4];
        int count = 0;
        float walked = 0;
        for (int k = 1; k < n; k++) {
            float x0 = points[2 * k - 2], y0 = points[2 * k - 1];
            float x1 = points[2 * k], y1 = points[2 * k + 1];
            float seg = (float) Math.hypot(x1 - x0, y1 - y0);
            if (count == 0 && walked + seg >= from) {
                float f = seg == 0 ? 0 : (from - walked) / seg;
                out[0] = x0 + (x1 - x0) * f;
                out[1] = y0 + (y1 - y0) * f;
                count = 1;
            }
            if (count > 0 && walked + seg >= to) {
                float f = seg == 0 ? 0 : (to - walked) / seg;
                out[2 * count] = x0 + (x1 - x0) * f;
                out[2 * count + 1] = y0 + (y1 - y0) * f;
                count++;
                break;
            }
            if (count > 0 && k < n - 1) {
                out[2 * count] = x1;
                out[2 * count + 1] = y1;
                count++;
            }
            walked += seg;
        }
        float[] result = new float[2 * count];
        System.arraycopy(out, 0, result, 0, result.length);
        return result;
    }
}
