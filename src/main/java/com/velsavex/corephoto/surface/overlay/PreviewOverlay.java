package com.velsavex.corephoto.surface.overlay;

import android.opengl.GLES20;

import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

/**
 * The selection border: drawn with the selected overlay's transform and image size, a frame of
 * borderWidth screen pixels inside its edges.
 */
public class PreviewOverlay extends BaseOverlay {
    private static final String BORDER_SHADER =
            "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform vec2 borderSize;\n" +
                    "void main() {\n" +
                    " vec2 d = min(textureCoordinate, vec2(1.0) - textureCoordinate);\n" +
                    " if (d.x > borderSize.x && d.y > borderSize.y) { discard; }\n" +
                    " gl_FragColor = vec4(1.0, 1.0, 1.0, 0.9);\n" +
                    "}\n";

    private int borderWidth = 3;

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    protected String getFragmentShader() {
        return BORDER_SHADER;
    }

    @Override
    protected boolean canDraw() {
        return getImageWidth() * scaleX > 0 && getImageHeight() * scaleY > 0;
    }

    @Override
    protected void bindUniforms() {
        // Border width as a fraction of the on-screen quad size.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "borderSize"),
                borderWidth / Math.abs(getImageWidth() * scaleX),
                borderWidth / Math.abs(getImageHeight() * scaleY));
    }
}
