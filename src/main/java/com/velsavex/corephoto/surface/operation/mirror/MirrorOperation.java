package com.velsavex.corephoto.surface.operation.mirror;

import android.graphics.Bitmap;

import com.velsavex.corephoto.surface.blurbg.BackgroundItem;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A mirror arrangement of the whole picture. It is a list of steps that move a point of the
 * picture to the point of the photo shown there; the shader code and mirrorBitmap() both follow
 * these steps, so the GL preview and a picture mirrored on the CPU agree. Coordinates run 0..1
 * across the picture, x to the right and y down.
 * <p>
 * BaseOverlay.applyOperations takes the code as a BackgroundItem's fragment code (as it does a
 * ShaderEffect's): it samples inputImageTexture again at the moved point and sets texel. In photo
 * mode the layer shows a texture stored bottom-up (the editor's FBO texture, OverlayLayer). In
 * camera mode it is the OES camera frame on an unflipped full-surface layer
 * (OverlayCameraGLSurfaceView), whose axes are swapped as in ShaderSnippets.oesFragmentShader
 * (coordX from t, coordY from s).
 */
public class MirrorOperation implements BackgroundItem {
    private static final String THUMB_FOLDER = "thumbs/mirrors/";

    /** The right half folds onto the left. */
    protected static final float[] FOLD_X = step(1, 0, -0.5f, -1, 0, 1, 0, 1, 0);
    /** The bottom half folds onto the top. */
    protected static final float[] FOLD_Y = step(0, 1, -0.5f, 1, 0, 0, 0, -1, 1);
    /** Below the diagonal y = x folds onto the upper right triangle. */
    protected static final float[] FOLD_DIAGONAL = step(-1, 1, 0, 0, 1, 0, 1, 0, 0);
    /** Below the diagonal x + y = 1 folds onto the upper left triangle. */
    protected static final float[] FOLD_ANTIDIAGONAL = step(1, 1, -1, 0, -1, 1, -1, 0, 1);
    /** Every point is reflected on the diagonal y = x. */
    protected static final float[] SWAP = step(0, 0, 1, 0, 1, 0, 1, 0, 0);
    /** Every point is reflected on the diagonal x + y = 1. */
    protected static final float[] SWAP_ANTIDIAGONAL = step(0, 0, 1, 0, -1, 1, -1, 0, 1);

    private final String name;
    private final float[][] steps;
    private String thumbSuffix = ".jpg";
    private int index = -1;
    private boolean cameraMode;

    protected MirrorOperation(String name, float[]... steps) {
        this.name = name;
        this.steps = steps;
    }

    /**
     * One step: where a*x + b*y + c > 0, (x, y) becomes (xx*x + xy*y + x0, yx*x + yy*y + y0).
     */
    protected static float[] step(float a, float b, float c, float xx, float xy, float x0,
                                  float yx, float yy, float y0) {
        return new float[]{a, b, c, xx, xy, x0, yx, yy, y0};
    }

    /** Everywhere x becomes k*x + d. */
    protected static float[] stretchX(float k, float d) {
        return step(0, 0, 1, k, 0, d, 0, 1, 0);
    }

    /** Everywhere y becomes k*y + d. */
    protected static float[] stretchY(float k, float d) {
        return step(0, 0, 1, 1, 0, 0, 0, k, d);
    }

    /** The 22 styles in index order, with their index and thumbnail suffix set. */
    public static List<EditOperation> createAll(boolean cameraMode) {
        MirrorOperation[] styles = {new MirrorStyle0(), new MirrorStyle1(), new MirrorStyle2(),
                new MirrorStyle3(), new MirrorStyle4(), new MirrorStyle5(), new MirrorStyle6(),
                new MirrorStyle7(), new MirrorStyle8(), new MirrorStyle9(), new MirrorStyle10(),
                new MirrorStyle11(), new MirrorStyle12(), new MirrorStyle13(), new MirrorStyle14(),
                new MirrorStyle15(), new MirrorStyle16(), new MirrorStyle17(), new MirrorStyle18(),
                new MirrorStyle19(), new MirrorStyle20(), new MirrorStyle21()};
        List<EditOperation> list = new ArrayList<>();
        for (int i = 0; i < styles.length; i++) {
            styles[i].setThumbSuffix(".jpg");
            styles[i].setCameraMode(cameraMode);
            styles[i].setIndex(i);
            list.add(styles[i]);
        }
        return list;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    /** The style's place in the list; its thumbnail is thumbs/mirrors/<index><suffix>. */
    public void setIndex(int index) {
        this.index = index;
    }

    /** Camera mode: the code samples the OES camera frame instead of a 2D texture. */
    public void setCameraMode(boolean cameraMode) {
        this.cameraMode = cameraMode;
    }

    /** Moves the point p = {x, y} to the point of the photo shown there. */
    void map(float[] p) {
        for (float[] s : steps) {
            if (s[0] * p[0] + s[1] * p[1] + s[2] > 0) {
                float x = s[3] * p[0] + s[4] * p[1] + s[5];
                float y = s[6] * p[0] + s[7] * p[1] + s[8];
                p[0] = x;
                p[1] = y;
            }
        }
    }

    /** A new bitmap: src seen through this mirror, pixel centre by pixel centre. */
    public Bitmap mirrorBitmap(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] row = new int[w];
        float[] p = new float[2];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                p[0] = (i + 0.5f) / w;
                p[1] = (j + 0.5f) / h;
                map(p);
                int x = Math.min(w - 1, Math.max(0, (int) (p[0] * w)));
                int y = Math.min(h - 1, Math.max(0, (int) (p[1] * h)));
                row[i] = pixels[y * w + x];
            }
            out.setPixels(row, 0, w, 0, j, w, 1);
        }
        return out;
    }

    @Override
    public String getFragmentCode() {
        // In a block of its own, so its names cannot clash with other operations' code.
        StringBuilder code = new StringBuilder("{\n");
        // The point in picture coordinates: t runs down the camera layer, up the FBO texture.
        code.append(cameraMode ? "vec2 mirrorPt = textureCoordinate;\n"
                : "vec2 mirrorPt = vec2(textureCoordinate.s, 1.0 - textureCoordinate.t);\n");
        for (float[] s : steps) {
            String moved = "mirrorPt = vec2(" + f(s[3]) + " * mirrorPt.x + " + f(s[4]) + " * mirrorPt.y + " + f(s[5])
                    + ", " + f(s[6]) + " * mirrorPt.x + " + f(s[7]) + " * mirrorPt.y + " + f(s[8]) + ");";
            if (s[0] == 0 && s[1] == 0 && s[2] > 0) {
                code.append(moved).append('\n');
            } else {
                code.append("if (").append(f(s[0])).append(" * mirrorPt.x + ").append(f(s[1]))
                        .append(" * mirrorPt.y + ").append(f(s[2])).append(" > 0.0) { ").append(moved).append(" }\n");
            }
        }
        if (cameraMode) {
            code.append("texel = texture2D(inputImageTexture, vec2(getCoordX(mirrorPt.y), getCoordY(mirrorPt.x))).rgb;\n");
        } else {
            code.append("texel = texture2D(inputImageTexture, vec2(getCoordX(mirrorPt.x), getCoordY(1.0 - mirrorPt.y))).rgb;\n");
        }
        return code.append("}\n").toString();
    }

    /** A GLSL float literal, e.g. "-1.0", "0.5". */
    private static String f(float v) {
        return Float.toString(v);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getThumbPath() {
        return index < 0 ? null : THUMB_FOLDER + index + thumbSuffix;
    }

    @Override
    public Bitmap loadThumbnail() {
        String path = getThumbPath();
        return path == null ? null : AppUtils.getInstance().loadBitmap(path);
    }

    @Override
    public String getVertexCode() {
        return null;
    }

    @Override
    public String[] getTexturePaths() {
        return null;
    }

    @Override
    public int getLayer() {
        return 0;
    }

    @Override
    public boolean isCustom() {
        return false;
    }
}
