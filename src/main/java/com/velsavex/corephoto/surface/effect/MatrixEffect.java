package com.velsavex.corephoto.surface.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.velsavex.corephoto.editor.base.ShaderEffect;

/**
 * A colour effect given as an android ColorMatrix (4 x 5, offsets 0..255). On a GL surface it is
 * shader code on {@code texel} like any ShaderEffect; apply() does the same to a Bitmap, so a
 * camera picture gets the effect the preview shows. Alpha is left as it is.
 */
public class MatrixEffect extends ShaderEffect {
    private final ColorMatrix matrix;

    public MatrixEffect(String name, ColorMatrix matrix) {
        super(name, null);
        this.matrix = matrix;
    }

    /** A copy of the bitmap with the effect applied. */
    public Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    @Override
    public String getFragmentCode() {
        float[] m = matrix.getArray();
        return "texel = clamp(vec3(dot(texel, vec3(" + m[0] + ", " + m[1] + ", " + m[2] + ")), "
                + "dot(texel, vec3(" + m[5] + ", " + m[6] + ", " + m[7] + ")), "
                + "dot(texel, vec3(" + m[10] + ", " + m[11] + ", " + m[12] + "))) "
                + "+ vec3(" + m[4] + ", " + m[9] + ", " + m[14] + ") / 255.0, 0.0, 1.0);";
    }
}
