package com.velsavex.corephoto.surface.effect;

import android.opengl.GLES20;

import com.velsavex.corephoto.surface.gl.ShaderSnippets;
import com.velsavex.corephoto.surface.overlay.base.EffectOverlay;

/**
 * The sharp photo of a tilt-shift picture: opaque in a horizontal band (centre and height in
 * image heights, 0..1 from the top) and fading out beyond it, so a blurred copy drawn underneath
 * shows there.
 */
public class TiltShiftOverlay extends EffectOverlay {
    private static final String HEAD = " uniform float tiltPos;\n uniform float tiltWidth;\n";
    /** Fades over a tenth of the image height past the band's edges. */
    private static final String BAND =
            " color.a *= 1.0 - smoothstep(tiltWidth * 0.5, tiltWidth * 0.5 + 0.1, abs(texCoord.y - tiltPos));\n";

    private float position = 0.5f;
    private float width = 0.3f;

    public TiltShiftOverlay(String path) {
        super(path, 0);
    }

    public void setBand(float position, float width) {
        this.position = position;
        this.width = width;
    }

    @Override
    protected String getFragmentShader() {
        return super.getFragmentShader()
                .replace(ShaderSnippets.placeholderHead, HEAD + ShaderSnippets.placeholderHead)
                .replace(ShaderSnippets.placeholderBody, ShaderSnippets.placeholderBody + "\n" + BAND);
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "tiltPos"), position);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "tiltWidth"), width);
    }
}
