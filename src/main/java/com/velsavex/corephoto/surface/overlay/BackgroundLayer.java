package com.velsavex.corephoto.surface.overlay;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.blurbg.BackgroundItem;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.effect.PatternFilter;
import com.velsavex.corephoto.surface.gl.GlTextureUtils;
import com.velsavex.corephoto.surface.gl.ShaderSnippets;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operations.background.pattern.PatternBackground;
import com.velsavex.corephoto.util.BlurUtils;

/**
 * What is drawn over the whole surface behind the overlays, through PatternFilter:
 * TYPE_NONE (nothing: the clear colour shows), TYPE_COLOR (setColor), TYPE_TEXTURE (a
 * BackgroundItem's first texture, blurred for a BlurBackground) or TYPE_PATTERN (a
 * PatternBackground's tile repeated 4 x 4). setOperations picks TYPE_TEXTURE or TYPE_PATTERN and
 * loads the texture (GL thread); setColor picks TYPE_COLOR; setType switches between them.
 */
public class BackgroundLayer extends PatternFilter {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_COLOR = 1;
    public static final int TYPE_TEXTURE = 2;
    public static final int TYPE_PATTERN = 3;

    private static final int BLUR_SIZE = 256;
    private static final int BLUR_RADIUS = 12;

    private int type = TYPE_NONE;
    private BackgroundItem item;
    private int backgroundTexture;

    public BackgroundLayer() {
        super(null, 0);
        scaleEnabled = false;
        blendEnabled = false;
        flipEnabled = false;
        setPatternColor(0xffffff);
    }

    /** On the GL thread, after every new GL context. */
    public void init() {
        initGL();
        backgroundTexture = 0;
        if (item != null) {
            loadBackgroundTexture();
        }
    }

    /** The first BackgroundItem becomes the background; none means TYPE_NONE. GL thread. */
    public void setOperations(EditOperation[] operations) {
        item = null;
        if (operations != null) {
            for (EditOperation op : operations) {
                if (op instanceof BackgroundItem) {
                    item = (BackgroundItem) op;
                    break;
                }
            }
        }
        loadBackgroundTexture();
        type = item == null ? TYPE_NONE : item instanceof PatternBackground ? TYPE_PATTERN : TYPE_TEXTURE;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** A plain colour, 0xRRGGBB (alpha ignored). */
    public void setColor(int color) {
        setPatternColor(color & 0xffffff);
        type = TYPE_COLOR;
    }

    /** Clears the frame with the clear colour, then draws the background (if any). */
    public void render() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw();
    }

    @Override
    public void draw() {
        // PatternFilter's isColor: 1 colour, 0.1 one texture, 0 tiled texture.
        setColorMode(type == TYPE_COLOR ? 1f : type == TYPE_TEXTURE ? 0.1f : 0f);
        setPatternTexture(backgroundTexture);
        super.draw();
    }

    @Override
    protected boolean canDraw() {
        return type == TYPE_COLOR || ((type == TYPE_TEXTURE || type == TYPE_PATTERN) && backgroundTexture > 0);
    }

    /** PatternFilter's shader, showing its pattern texel. */
    @Override
    protected String getFragmentShader() {
        return super.getFragmentShader().replace(ShaderSnippets.placeholderBody,
                "texel = patternTexel;\n" + ShaderSnippets.placeholderBody);
    }

    private void loadBackgroundTexture() {
        GlTextureUtils.deleteTexture(backgroundTexture);
        backgroundTexture = 0;
        String[] paths = item == null ? null : item.getTexturePaths();
        if (paths == null || paths.length == 0) {
            return;
        }
        Bitmap bitmap = decodeImage(paths[0], 1024, 1024, 1);
        if (bitmap == null) {
            return;
        }
        if (item instanceof BlurBackground) {
            float f = (float) BLUR_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (f < 1f) {
                Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * f)),
                        Math.max(1, (int) (bitmap.getHeight() * f)), true);
                if (small != bitmap) {
                    bitmap.recycle();
                }
                bitmap = small;
            }
            BlurUtils.applyBlur(bitmap, BLUR_RADIUS, true);
        }
        backgroundTexture = GlTextureUtils.loadTexture(bitmap);
        bitmap.recycle();
    }
}
