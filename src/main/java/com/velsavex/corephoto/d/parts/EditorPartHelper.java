package com.velsavex.corephoto.d.parts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.PartHelper;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * "More edit": adjustments (brightness, contrast, saturation...) made with android.media.effect
 * on the photo overlay (an EffectOverlay) through the surface's effect methods. Moving a seek bar
 * previews the effect (queueEffect); closing the seek bar keeps it (commitEffect), so the next
 * adjustment starts from the result. Kept adjustments are applied again when the GL surface is
 * re-created (restoreEffect).
 * <p>
 * Effects and their EffectContext live on the GL thread: everything touching them runs in
 * queueEvent.
 */
public class EditorPartHelper extends PartHelper {
    private static final String TAG = "EditorPartHelper";

    /** One adjustment: an effect with one float parameter, shown on the seek bar as 0..1. */
    protected static class Adjustment {
        final int nameResId;
        final String effectName;
        final String paramName;
        final float min;
        final float max;
        final float neutral;

        Adjustment(int nameResId, String effectName, String paramName, float min, float max, float neutral) {
            this.nameResId = nameResId;
            this.effectName = effectName;
            this.paramName = paramName;
            this.min = min;
            this.max = max;
            this.neutral = neutral;
        }

        float toProgress(float value) {
            return (value - min) / (max - min);
        }

        float fromProgress(float progress) {
            return min + progress * (max - min);
        }
    }

    private static class Applied {
        final Adjustment adjustment;
        final float value;

        Applied(Adjustment adjustment, float value) {
            this.adjustment = adjustment;
            this.value = value;
        }
    }

    protected final List<Adjustment> adjustments = new ArrayList<>();
    /** Kept adjustments, in order. */
    private final List<Applied> applied = new ArrayList<>();
    /** The adjustment on the seek bar, and its value (UI thread). */
    private Adjustment current;
    private float currentValue;
    private boolean previewing;
    /** GL thread only. */
    private EffectContext effectContext;
    private Effect previewEffect;

    public EditorPartHelper(EditorActivity activity, BaseEditorHelper2 helper, BaseEditorGLSurfaceView surfaceView) {
        super(activity, helper, surfaceView);
    }

    @Override
    protected void initData() {
        super.initData();
        if (adjustments.isEmpty()) {
            adjustments.add(new Adjustment(R.string.adjust_brightness, EffectFactory.EFFECT_BRIGHTNESS, "brightness", 0.5f, 1.5f, 1f));
            adjustments.add(new Adjustment(R.string.adjust_contrast, EffectFactory.EFFECT_CONTRAST, "contrast", 0.5f, 1.5f, 1f));
            adjustments.add(new Adjustment(R.string.adjust_saturation, EffectFactory.EFFECT_SATURATE, "scale", -1f, 1f, 0f));
            adjustments.add(new Adjustment(R.string.adjust_warmth, EffectFactory.EFFECT_TEMPERATURE, "scale", 0f, 1f, 0.5f));
            adjustments.add(new Adjustment(R.string.adjust_sharpen, EffectFactory.EFFECT_SHARPEN, "scale", 0f, 1f, 0f));
            adjustments.add(new Adjustment(R.string.adjust_vignette, EffectFactory.EFFECT_VIGNETTE, "scale", 0f, 1f, 0f));
            adjustments.add(new Adjustment(R.string.adjust_fill_light, EffectFactory.EFFECT_FILLLIGHT, "strength", 0f, 1f, 0f));
            adjustments.add(new Adjustment(R.string.adjust_grain, EffectFactory.EFFECT_GRAIN, "strength", 0f, 1f, 0f));
        }
    }

    @Override
    protected void buildMenu() {
        if (menus == null) {
            menus = new ArrayList<>();
            for (int i = 0; i < adjustments.size(); i++) {
                menus.add(new TextMenuItem(activity.getString(adjustments.get(i).nameResId), "thumbs/menus/menu_adjust.png", i));
            }
        }
    }

    @Override
    public void onMenuClick(int index) {
        if (menus == null || index < 0 || index >= menus.size()) {
            return;
        }
        keepPreview();
        final int opType = menus.get(index).getOpType();
        final Adjustment adjustment = adjustments.get(opType);
        dismissMenu(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                current = adjustment;
                currentValue = adjustment.neutral;
                showSeekBar(opType, adjustment.nameResId, adjustment.toProgress(adjustment.neutral));
            }
        });
    }

    @Override
    public void onProgressChanged(float progress) {
        if (current == null || surfaceView == null) {
            return;
        }
        final Adjustment adjustment = current;
        final float value = adjustment.fromProgress(progress);
        currentValue = value;
        previewing = true;
        final BaseEditorGLSurfaceView view = surfaceView;
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                // One effect per seek-bar session; only its parameter changes.
                if (previewEffect == null) {
                    previewEffect = createEffect(adjustment);
                }
                if (previewEffect != null) {
                    try {
                        previewEffect.setParameter(adjustment.paramName, value);
                        view.queueEffect(previewEffect);
                    } catch (RuntimeException e) {
                        AppLogger.error(TAG, "preview failed: " + e.getMessage());
                    }
                }
            }
        });
    }

    /** Closing the seek bar keeps the previewed adjustment. */
    @Override
    public boolean handleBack() {
        keepPreview();
        return super.handleBack();
    }

    /** GL thread (onSurfaceCreated): a new GL context needs a new EffectContext. */
    public void initEffect() {
        previewEffect = null;
        try {
            effectContext = EffectContext.createWithCurrentGlContext();
        } catch (RuntimeException | LinkageError e) {
            effectContext = null;
            AppLogger.error(TAG, "initEffect() " + e);
        }
    }

    /**
     * GL thread (after the surface was re-created): the kept adjustments are applied again, in
     * order. The photo overlay takes one effect per frame, so each step is posted a little after
     * the previous one.
     */
    public void restoreEffect() {
        final List<Applied> steps;
        synchronized (applied) {
            steps = new ArrayList<>(applied);
        }
        if (steps.isEmpty() || surfaceView == null) {
            return;
        }
        surfaceView.post(new RestoreStep(surfaceView, steps, 0));
    }

    private class RestoreStep implements Runnable {
        private final BaseEditorGLSurfaceView view;
        private final List<Applied> steps;
        private final int index;

        RestoreStep(BaseEditorGLSurfaceView view, List<Applied> steps, int index) {
            this.view = view;
            this.steps = steps;
            this.index = index;
        }

        @Override
        public void run() {
            final Applied step = steps.get(index);
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Effect effect = createEffect(step.adjustment);
                    if (effect != null) {
                        try {
                            effect.setParameter(step.adjustment.paramName, step.value);
                            view.applyEffect(effect);
                        } catch (RuntimeException e) {
                            AppLogger.error(TAG, "restore failed: " + e.getMessage());
                        }
                    }
                }
            });
            view.requestRender();
            if (index + 1 < steps.size()) {
                view.postDelayed(new RestoreStep(view, steps, index + 1), 100);
            }
        }
    }

    /** Keeps (commits) the previewed adjustment, or drops the preview when it changes nothing. */
    private void keepPreview() {
        if (current == null) {
            return;
        }
        final boolean keep = previewing && currentValue != current.neutral;
        if (keep) {
            synchronized (applied) {
                applied.add(new Applied(current, currentValue));
            }
        }
        if (previewing && surfaceView != null) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (keep) {
                            surfaceView.commitEffect();
                        } else {
                            surfaceView.cancelEffect2();
                        }
                    } catch (RuntimeException e) {
                        AppLogger.error(TAG, "keepPreview failed: " + e.getMessage());
                    }
                    previewEffect = null;
                }
            });
        }
        current = null;
        previewing = false;
    }

    /** GL thread. Null when the effect is not available on this device. */
    private Effect createEffect(Adjustment adjustment) {
        try {
            if (effectContext == null) {
                effectContext = EffectContext.createWithCurrentGlContext();
            }
            if (!EffectFactory.isEffectSupported(adjustment.effectName)) {
                return null;
            }
            return effectContext.getFactory().createEffect(adjustment.effectName);
        } catch (RuntimeException | LinkageError e) {
            // Also when the effect library is missing (no GL context, e.g. in a JVM test).
            AppLogger.error(TAG, "createEffect() " + e);
            return null;
        }
    }
}
