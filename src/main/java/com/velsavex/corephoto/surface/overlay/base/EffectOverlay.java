package com.velsavex.corephoto.surface.overlay.base;

import android.media.effect.Effect;
import android.opengl.GLES20;

import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.gl.GlTextureUtils;

/**
 * An overlay whose texture can go through android.media.effect effects. fboTextures holds the
 * current texture and a scratch one; texturesSwapped tells which is current. setEffect() shows
 * the effect applied to the current texture, applyEffect() keeps it (the two textures swap) and
 * cancelEffect() goes back. These may be called from any thread: the GL work happens in draw().
 */
public class EffectOverlay extends BaseOverlay {
    private static final String TAG = "EffectOverlay";

    protected int[] fboTextures = new int[2];
    protected boolean texturesSwapped;

    private Effect effect;
    private boolean effectPending;
    private boolean previewing;
    private boolean commitPending;
    private int sourceWidth;
    private int sourceHeight;

    public EffectOverlay(String path, int type) {
        super(path, type);
    }

    /** Previews the effect (null drops the preview). Effects need the GL thread's context. */
    public void setEffect(Effect effect) {
        this.effect = effect;
        effectPending = effect != null;
        if (effect == null) {
            previewing = false;
        }
    }

    /** Keeps the previewed effect: it becomes the texture later effects start from. */
    public void applyEffect() {
        commitPending = true;
    }

    /** Drops the preview; the current texture shows again. */
    public void cancelEffect() {
        effect = null;
        effectPending = false;
        previewing = false;
        commitPending = false;
    }

    public void setSourceWidth(int sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public void setSourceHeight(int sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    private int currentTexture() {
        return fboTextures[texturesSwapped ? 1 : 0];
    }

    private int scratchTexture() {
        return fboTextures[texturesSwapped ? 0 : 1];
    }

    @Override
    public void initGL() {
        fboTextures[0] = 0;
        fboTextures[1] = 0;
        cancelEffect();
        super.initGL();
    }

    @Override
    protected void loadTexture(int w, int h) {
        deleteFboTextures();
        super.loadTexture(w, h);
        fboTextures[0] = textureId;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        fboTextures[1] = ids[0];
        texturesSwapped = false;
        sourceWidth = (int) getImageWidth();
        sourceHeight = (int) getImageHeight();
        cancelEffect();
    }

    @Override
    public void draw() {
        if (effectPending && effect != null && currentTexture() > 0 && sourceWidth > 0 && sourceHeight > 0) {
            try {
                effect.apply(currentTexture(), sourceWidth, sourceHeight, scratchTexture());
                previewing = true;
            } catch (RuntimeException e) {
                AppLogger.error(TAG, "effect failed: " + e.getMessage());
                previewing = false;
            }
            effectPending = false;
        }
        if (commitPending) {
            if (previewing) {
                texturesSwapped = !texturesSwapped;
            }
            previewing = false;
            effect = null;
            commitPending = false;
        }
        textureId = previewing ? scratchTexture() : currentTexture();
        super.draw();
    }

    @Override
    public void release() {
        deleteFboTextures();
        super.release();
    }

    private void deleteFboTextures() {
        for (int i = 0; i < fboTextures.length; i++) {
            GlTextureUtils.deleteTexture(fboTextures[i]);
            fboTextures[i] = 0;
        }
        textureId = 0;
    }
}
