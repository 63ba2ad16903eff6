/*
 * Renders a source texture through a fragment shader that crops it with the sX/sY/fW/fH uniforms
 * and picks a pattern value by the isColor mode: a flat color, the inputImageTexture7 image
 * stretched once, the same image tiled four times, or a discard test. getFragmentShader chooses
 * between a sampler2D program and an external-OES program for camera frames, filling the camera
 * placeholder with coordinate functions chosen by the stored camera id. Setters only store values,
 * and bindUniforms pushes them to the program on each bind. The pattern texture, split value and
 * color are sent only when isCamera is false.
 */
package com.velsavex.corephoto.surface.effect;

import static android.opengl.GLES20.*;

import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.gl.ShaderSnippets;
import com.velsavex.corephoto.util.PreferenceHelper;

/**
 * #inputImageTexture7 is for pattern image.
 */
public class PatternFilter extends BaseOverlay {
	/**
	 * Plain sampler2D variant. It crops by adding sX/sY and scaling by fW/fH, so sX 0.25 with fW
	 * 0.5 maps s from 0..1 to 0.25..0.75. isColor 1.0 uses patternColor, 0.1 samples
	 * inputImageTexture7 once over the frame, 0.0 tiles it four times through fract, and 0.5
	 * discards fragments whose channelR is above 0.5. These are exact float equality tests, so
	 * only those four values select a branch.
	 */
	private static String patternShader =
			"precision mediump float;\n" +
					" varying vec2 textureCoordinate;\n" +
					" uniform sampler2D inputImageTexture;\n" +
					ShaderSnippets.shaderHeader +
					ShaderSnippets.placeholderHead +
					" uniform float splitV; \n" +
					" uniform float isColor;\n" +
					" uniform vec3 patternColor;\n" +
					" vec3 patternTexel; \n" +
					" float channelR;\n" +
					"void main() { \n" +
					"\tfloat coordX= sX+ textureCoordinate.s*fW;\n" +
					"\tfloat coordY= sY+ textureCoordinate.t*fH;\n " +
					"texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
					" if(isColor==1.0){patternTexel=patternColor;}" +
					"else if(isColor==0.1){patternTexel = texture2D(inputImageTexture7, textureCoordinate).rgb;} " +
					"else if(isColor==0.0){patternTexel = texture2D(inputImageTexture7, fract(textureCoordinate*4.0)).rgb;}\n" +
					ShaderSnippets.placeholderBody +
                    " if(isColor==0.5 && channelR>0.5){discard;}\n" +
					" gl_FragColor= vec4(texel, alpha); \n" +
					"}\n";
	/**
	 * Camera variant on an external OES sampler. It reads coordinates through getCoordX/getCoordY,
	 * which exist only once the camera placeholder is replaced. It treats any isColor other than
	 * 1.0 as the tiled texture and has no discard branch.
	 */
	private static String patternShaderOes =
			"#extension GL_OES_EGL_image_external : require\n" +
					"precision mediump float;\n" +
					" varying vec2 textureCoordinate;\n" +
					" uniform samplerExternalOES inputImageTexture;\n" +
					ShaderSnippets.shaderHeader+
					" uniform float splitV; \n" +
					" uniform float isColor;\n" +
					" uniform vec3 patternColor;\n" +
					" vec3 patternTexel; \n" +
					" float channelR;\n" +
					ShaderSnippets.placeholderCamera +
					ShaderSnippets.placeholderHead +
					"void main() { \n" +
					" float coordY=getCoordY(textureCoordinate.s);\n" +
					" float coordX=getCoordX(textureCoordinate.t);\n" +
					" texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
					"if(isColor==1.0){patternTexel=patternColor;}else{patternTexel = texture2D(inputImageTexture7, fract(textureCoordinate*4.0)).rgb;}\n" +
					ShaderSnippets.placeholderBody +
					" gl_FragColor= vec4(texel, alpha); \n" +
					"}\n";

	private float splitPosition;
	/**
	 * Receives the constructor's orientation argument. bindUniforms uses it both as the suffix of
	 * a sampler uniform name and as the texture unit that sampler reads.
	 */
	private int patternMode;
	private int textureUnit;
    private int patternTexture;
	private float colorMode;//0: tiled texture, 0.1: texture, 0.5: dropped where channelR>0.5, 1: pure color.
	private float patternRed;
	private float patternGreen;
	private float patternBlue;

	/**
	 * Camera constructor. isCamera makes getFragmentShader return the OES program and keeps
	 * bindUniforms from binding the pattern texture, split value or color.
	 */
	public PatternFilter(int orientation){
		isCamera=true;

        this.patternMode = orientation;
		blendEnabled=false;
		flipEnabled=true;
        scaleEnabled=false;
		splitPosition = 0.5f;
	}

    /**
     * Image constructor: samples the whole source (start 0, fraction 1) and starts in the discard
     * mode 0.5.
     */
    public PatternFilter(String path, int orientation){
        super(path, 0,orientation,1);
        startX=0;
        startY=0;
        fractionWidth=1.0f;
        fractionHeight=1.0f;
        this.patternMode = orientation;
        this.colorMode = 0.5f;
    }

	@Override
	protected void bindUniforms() {
        super.bindUniforms();
		// inputImageTexture7 samples texture unit 0
		glUniform1i(glGetUniformLocation(program, "inputImageTexture7"), 0);
		// This runs after the unit-0 assignment, so when patternMode is 7 this call moves
		// inputImageTexture7 to unit 7.
		glUniform1i(glGetUniformLocation(program, "inputImageTexture" + patternMode), patternMode);
		glUniform1f(glGetUniformLocation(program,"isColor"),colorMode);
		if(! isCamera ) {
			// The texture set by setPatternTexture is bound on textureUnit and becomes the main
			// inputImageTexture sampler, not inputImageTexture7.
			glActiveTexture(GL_TEXTURE0+ textureUnit);
			glBindTexture(GL_TEXTURE_2D, patternTexture);

			glUniform1i(glGetUniformLocation(program, "inputImageTexture"), textureUnit);
            glUniform1f(glGetUniformLocation(program, "splitV"), splitPosition);

            glUniform3f(glGetUniformLocation(program, "patternColor"), patternRed, patternGreen, patternBlue);
		}
	}

    public void setColorMode(float colorMode) {
        this.colorMode = colorMode;
    }

	/**
	 * Reads the low three bytes as 0xRRGGBB (higher bits are ignored) and scales each by 1/256.
	 * For example, 0xFF8000 gives red 255/256 ≈ 0.996, green 0.5 and blue 0.
	 */
	public void setPatternColor(int patternColor) {
		this.patternBlue = patternColor & 0xff;
		this.patternGreen = patternColor >> 8 & 0xff;
		this.patternRed = patternColor >> 16 & 0xff;
		this.patternRed/=256.0f;
		this.patternGreen/=256.0f;
		this.patternBlue/=256.0f;
	}

    @Override
    protected String getFragmentShader(){
        String shader = patternShader;
        if(isCamera){
            shader = patternShaderOes;
            // Camera id 1 gets coordFuncsFlipped, which also mirrors the x lookup; any other id
            // gets coordFuncsDefault. The head and body placeholders are left untouched here.
            int cameraId = PreferenceHelper.getInstance().getCameraId();

            if(cameraId==1) {
                shader = shader.replace(ShaderSnippets.placeholderCamera, ShaderSnippets.coordFuncsFlipped);
            } else {
                shader = shader.replace(ShaderSnippets.placeholderCamera, ShaderSnippets.coordFuncsDefault);
            }
        }
        return shader;
    }

	public void setSplitPosition(float splitPosition) {
		this.splitPosition = splitPosition;
	}

	public void setPatternTexture(int patternTexture) {
		this.patternTexture = patternTexture;
	}

	public void setTextureUnit(int textureUnit) {
		this.textureUnit = textureUnit;
	}

    public float getColorMode() {
        return colorMode;
    }
}
