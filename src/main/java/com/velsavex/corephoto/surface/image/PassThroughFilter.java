/*
 * Draws textureId unchanged with a minimal shader that ignores the crop, alpha and placeholder
 * uniforms.
 */
package com.velsavex.corephoto.surface.image;

import static android.opengl.GLES20.*;

import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

/**
 * draws the source texture unchanged.
 */
public class PassThroughFilter extends BaseOverlay {
	protected static String passThroughShader = "precision mediump float;\n" +
			" varying vec2 textureCoordinate;\n" +
			" uniform sampler2D inputImageTexture;\n" +
			" void main() { \n" +
			"  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
			"}\n";

	public PassThroughFilter(){
		super("", 1,0,1);
		blendEnabled=false;
        flipEnabled=false;
        scaleEnabled=false;
	}

	/**
	 * Does not call super.bindUniforms, so only the sampler on unit 0 is set, which is all this
	 * shader declares.
	 */
	@Override
	protected void bindUniforms() {
		// Texture unit 0 for inputImageTexture
		glActiveTexture(GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, textureId);
		glUniform1i(glGetUniformLocation(program, "inputImageTexture"), 0);
	}

	@Override
	protected String getFragmentShader(){
		return passThroughShader;
	}
}
