/*
 * Loads the image at getPath() as a sampled bitmap, blurs it with a radius of 50 times the
 * strength, and uploads it as textureId; the default 0.3 gives radius 15. setStrength deletes the
 * current texture and repeats the same load, so it needs the GL context current. loadTexture
 * ignores its width and height arguments.
 */
package com.velsavex.corephoto.surface.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.gl.GlTextureUtils;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.BlurUtils;

/**
 * blurred image texture with adjustable strength.
 */
public class StrengthTexture extends BaseOverlay {
    private float strength = 0.3f;

    public StrengthTexture(String path) {
        super(path,0);
    }

    public void setStrength(float s) {
        strength = s;
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);

        Bitmap src = AppUtils.loadSampledBitmap(getPath(), 256, 256);
        if(src!=null) {
            BlurUtils.applyBlur(src, (int) (50 * s), true);
            textureId = GlTextureUtils.loadTexture(src);
            src.recycle();
        }
    }

    @Override
    public void loadTexture(int w, int h) {
        Bitmap src = AppUtils.loadSampledBitmap(getPath(), 256, 256);
        if(src!=null) {
            // The image size comes from the sampled bitmap, not from the file on disk.
            setImageWidth(src.getWidth());
            setImageHeight(src.getHeight());
            BlurUtils.applyBlur(src, (int) (strength * 50), true);
            textureId = GlTextureUtils.loadTexture(src);
            src.recycle();
        }
    }
}
