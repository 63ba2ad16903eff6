package com.velsavex.corephoto.util.collage;

import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.collage.CollageLayout;
import com.velsavex.corephoto.surface.operation.collage.CollageLayout.Divider;
import com.velsavex.corephoto.surface.operation.collage.FreeStyleLayout;
import com.velsavex.corephoto.surface.operation.collage.curve.CurveOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage layouts, in the order the template screen shows them: grids (2D) and curves (3D)
 * for 2 to 9 photos. A layout is described by rows of cells ({1, 2}: a full-width row over a row
 * of two) or columns of cells; curves have wavy inner dividers.
 */
public class CollageLayouts {

    private CollageLayouts() {
    }

    private static final int[][] GRID_ROWS = {
            {2}, {1, 1},
            {3}, {1, 1, 1}, {1, 2}, {2, 1},
            {2, 2}, {4}, {1, 1, 1, 1}, {1, 3}, {3, 1},
            {2, 3}, {3, 2}, {1, 3, 1}, {2, 1, 2},
            {3, 3}, {2, 2, 2}, {1, 2, 3},
            {2, 3, 2}, {3, 1, 3}, {1, 3, 3},
            {3, 2, 3}, {2, 2, 2, 2}, {4, 4},
            {3, 3, 3}, {2, 3, 4}, {4, 1, 4}};
    /** Grids given by columns, after the rows of the same photo count. */
    private static final int[][] GRID_COLUMNS = {
            {1, 2}, {2, 1}, {1, 3}, {3, 1}, {2, 3}, {3, 2}, {3, 3}, {2, 3, 2}, {3, 2, 3}, {3, 3, 3}};

    /** Curves: rows (0) or columns (1), waves across the picture, then the cells. */
    private static final float[][] CURVES = {
            {0, 0.5f, 2}, {0, 1, 2}, {0, 0.5f, 1, 1}, {0, 1, 1, 1},
            {0, 1, 3}, {0, 0.5f, 1, 2}, {0, 1, 1, 1, 1}, {1, 0.5f, 2, 1},
            {0, 1, 2, 2}, {0, 0.5f, 1, 3}, {1, 1, 1, 1, 1, 1}, {1, 0.5f, 2, 2},
            {0, 1, 2, 3}, {1, 0.5f, 3, 2}, {0, 1, 1, 3, 1},
            {0, 1, 3, 3}, {0, 0.5f, 2, 2, 2}, {1, 1, 3, 3},
            {0, 1, 2, 3, 2}, {1, 0.5f, 3, 1, 3},
            {0, 1, 3, 2, 3}, {0, 0.5f, 2, 2, 2, 2},
            {0, 1, 3, 3, 3}, {1, 0.5f, 3, 3, 3}};

    /** The grids, by photo count. */
    public static List<EditOperation> create2DLayouts() {
        List<EditOperation> list = new ArrayList<>();
        for (int count = 2; count <= 9; count++) {
            for (int[] rows : GRID_ROWS) {
                if (sum(rows) == count) {
                    list.add(grid(false, false, 0f, rows));
                }
            }
            for (int[] columns : GRID_COLUMNS) {
                if (sum(columns) == count) {
                    list.add(grid(false, true, 0f, columns));
                }
            }
        }
        return list;
    }

    /** The curves (CurveOperation), by photo count; a new list each time. */
    public static List<EditOperation> create3DLayouts() {
        List<EditOperation> list = new ArrayList<>();
        for (float[] curve : CURVES) {
            int[] counts = new int[curve.length - 2];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = (int) curve[i + 2];
            }
            list.add(grid(true, curve[0] == 1, curve[1], counts));
        }
        return list;
    }

    /** The grids for count photos; a balanced grid when there is none (1, or more than 9). */
    public static List<EditOperation> create2DLayouts(int count) {
        List<EditOperation> list = withCellCount(create2DLayouts(), count);
        if (list.isEmpty()) {
            list.add(grid(false, false, 0f, balanced(count)));
        }
        return list;
    }

    /** The free-style arrangements. */
    public static List<EditOperation> createFreeLayouts() {
        List<EditOperation> list = new ArrayList<>();
        for (int style = 0; style < 3; style++) {
            list.add(new FreeStyleLayout(style));
        }
        return list;
    }

    /** The layouts of layouts with count cells, in the same order. */
    public static List<EditOperation> withCellCount(List<EditOperation> layouts, int count) {
        List<EditOperation> list = new ArrayList<>();
        for (EditOperation op : layouts) {
            if (((CollageLayout) op).getCellCount() == count) {
                list.add(op);
            }
        }
        return list;
    }

    /** Rows of cells as even as can be, e.g. 10 gives {4, 3, 3}. */
    public static int[] balanced(int count) {
        int n = Math.max(1, count);
        int rows = Math.max(1, Math.round((float) Math.sqrt(n)));
        int[] cells = new int[rows];
        for (int i = 0; i < rows; i++) {
            cells[i] = n / rows + (i < n % rows ? 1 : 0);
        }
        return cells;
    }

    /**
     * A layout of rows (byColumns false: counts[i] cells side by side in row i) or of columns;
     * with curve, the inner dividers are waves with the given number of periods across.
     */
    public static CollageLayout grid(boolean curve, boolean byColumns, float waves, int... counts) {
        int lines = counts.length;
        int total = sum(counts);
        Divider[][] cells = new Divider[total][];
        StringBuilder key = new StringBuilder(curve ? "curve" : "grid").append(byColumns ? "C" : "R");
        int cell = 0;
        for (int i = 0; i < lines; i++) {
            key.append(counts[i]);
            Divider start = divider(i, lines, curve, waves, 0.5f * i);
            Divider end = divider(i + 1, lines, curve, waves, 0.5f * (i + 1));
            for (int j = 0; j < counts[i]; j++) {
                Divider a = divider(j, counts[i], curve, waves, 0.25f + 0.5f * j);
                Divider b = divider(j + 1, counts[i], curve, waves, 0.25f + 0.5f * (j + 1));
                // rows: start/end are the top and bottom, a/b the left and right
                cells[cell++] = byColumns ? new Divider[]{start, a, end, b} : new Divider[]{a, start, b, end};
            }
        }
        if (curve) {
            key.append('w').append(waves);
            return new CurveOperation(key.toString(), cells);
        }
        return new CollageLayout(key.toString(), cells);
    }

    /** Divider k of n equal parts; inner ones are waves for a curve. */
    private static Divider divider(int k, int n, boolean curve, float waves, float phase) {
        float pos = (float) k / n;
        if (!curve || k == 0 || k == n) {
            return new Divider(pos);
        }
        // gentle enough that neighbouring dividers never cross
        float amp = Math.min(0.05f, 0.2f / n);
        return new Divider(pos, amp, waves, phase);
    }

    private static int sum(int[] counts) {
        int sum = 0;
        for (int c : counts) {
            sum += c;
        }
        return sum;
    }
}
