/*
 * Builds a fixed list of colour-matrix effects, shows them as a choice row over the camera
 * preview, and puts the chosen one on the GL surface so the preview shows it live. The row's
 * listener writes curEffect, and processPicture reads it later to give the captured picture the
 * same effect. The first entry is an identity matrix, and choosing it leaves the picture
 * untouched.
 */
package com.velsavex.corephoto.helper;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.editor.base.BaseCamera;
import com.velsavex.corephoto.surface.effect.MatrixEffect;
import com.velsavex.corephoto.surface.render.FboCameraGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters camera: a row of colour effects over the preview, which shows the chosen one live;
 * a picture is saved with the same effect.
 */
public class BaseFiltersCameraHelper extends BaseCamera {
    protected List<MatrixEffect> effects;
    /** The chosen effect; effects.get(0) is the picture as it is. */
    protected MatrixEffect curEffect;

    public BaseFiltersCameraHelper(CameraActivity activity) {
        super(activity);
        // The list is built before the row is shown, so every position the listener receives
        // indexes an existing effect.
        effects = createEffects();
        curEffect = effects.get(0);
        // The row starts on index 0, which matches the initial curEffect.
        CameraChoiceRow.show(activity, previewRl, effects, 0, new CameraChoiceRow.Listener() {
            @Override
            public void onChoice(int position) {
                curEffect = effects.get(position);
                // Only the preview changes here; the captured picture picks up curEffect later, in
                // processPicture.
                mSurfaceView.setOperation(curEffect);
            }
        });
    }

    @Override
    protected void createSurfaceView() {
        mSurfaceView = new FboCameraGLSurfaceView(activity, this, logInfo, this);
    }

    protected List<MatrixEffect> createEffects() {
        List<MatrixEffect> list = new ArrayList<>();
        // This is an identity matrix, and processPicture checks for this exact object to skip the
        // work.
        list.add(new MatrixEffect(activity.getString(R.string.effect_original), new ColorMatrix()));
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0f);
        list.add(new MatrixEffect(activity.getString(R.string.effect_grayscale), gray));
        list.add(new MatrixEffect(activity.getString(R.string.effect_sepia), new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0})));
        // Each colour channel becomes 255 minus itself, so red 40 becomes 215; alpha is kept.
        list.add(new MatrixEffect(activity.getString(R.string.effect_negative), new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0})));
        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.5f);
        list.add(new MatrixEffect(activity.getString(R.string.effect_vivid), vivid));
        ColorMatrix warm = new ColorMatrix();
        // This only scales channels: red is multiplied by 1.1 and blue by 0.85, so blue 200
        // becomes 170.
        warm.setScale(1.1f, 1f, 0.85f, 1f);
        list.add(new MatrixEffect(activity.getString(R.string.effect_warm), warm));
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.88f, 1f, 1.12f, 1f);
        list.add(new MatrixEffect(activity.getString(R.string.effect_cool), cool));
        // Each channel becomes 0.8 times itself plus 30.6, so 0 becomes 30.6 and 255 becomes
        // 234.6, which narrows the range.
        list.add(new MatrixEffect(activity.getString(R.string.effect_fade), new ColorMatrix(new float[]{
                0.8f, 0, 0, 0, 30.6f,
                0, 0.8f, 0, 0, 30.6f,
                0, 0, 0.8f, 0, 30.6f,
                0, 0, 0, 1, 0})));
        list.add(new MatrixEffect(activity.getString(R.string.effect_vintage), new ColorMatrix(new float[]{
                0.9f, 0, 0, 0, 25.5f,
                0, 0.85f, 0, 0, 20.4f,
                0, 0, 0.7f, 0, 12.75f,
                0, 0, 0, 1, 0})));
        return list;
    }

    /** The camera's picture gets the effect the preview shows. */
    @Override
    protected Bitmap processPicture(Bitmap picture) {
        // For the identity effect the input bitmap is returned as it is and not recycled.
        if (curEffect == effects.get(0)) {
            return picture;
        }
        Bitmap out = curEffect.apply(picture);
        // Recycling the input here relies on apply returning a separate bitmap.
        picture.recycle();
        return out;
    }
}
