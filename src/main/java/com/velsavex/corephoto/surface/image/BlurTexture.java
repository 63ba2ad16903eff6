/*
 * Loads the image at getPath() as a sampled bitmap, blurs it by blurRadius and uploads it as the
 * first of two FBO textures, then generates a second texture name for swapping. A null or blank
 * path skips the load but still sets up both slots, with slot 0 holding whatever textureId already
 * was.
 */
package com.velsavex.corephoto.surface.image;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.overlay.Zoomable;
import com.velsavex.corephoto.surface.overlay.base.EffectOverlay;
import com.velsavex.corephoto.surface.gl.GlTextureUtils;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.BlurUtils;

/**
 * blurred image texture.
 */
public class BlurTexture extends EffectOverlay implements Zoomable {
    /**
     * Read only by loadTexture, so a change made through setBlurRadius shows after the next load.
     */
    private int blurRadius = 15;
    public BlurTexture(String path, int type) {
        super(path, type);
    }

    public void setBlurRadius(int r){
        this.blurRadius = r;
    }

    @Override
    public void loadTexture(int w, int h) {
        String path = getPath();
        if (path != null && !"".equals(path)){
            Bitmap src = AppUtils.loadSampledBitmap(path, 256, 256);
            if(src!=null) {
                BlurUtils.applyBlur(src, blurRadius, true);
                setImageWidth(src.getWidth());
                setImageHeight(src.getHeight());
                setSourceWidth(src.getWidth());
                setSourceHeight(src.getHeight());
                textureId = GlTextureUtils.loadTexture(src);
                src.recycle();
            }
        }
        fboTextures[0] = textureId;
        // second fbo texture for swap
        int[] textureIds = new int[1];
        // Only a name is generated here; no storage is allocated.
        GLES20.glGenTextures(1, textureIds, 0);
        fboTextures[1]= textureIds[0];
        texturesSwapped=false;
    }

    public int getBlurRadius(){
        return this.blurRadius;
    }
}
