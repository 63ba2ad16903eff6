package com.velsavex.corephoto.surface.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.gl.GlTextureUtils;
import com.velsavex.corephoto.surface.listener.RendererListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shows the camera preview: the camera writes into a SurfaceTexture backed by an OES texture,
 * which is drawn over the whole surface with the texture's transform (which includes the
 * camera's display orientation). A new frame requests a render.
 * <p>
 * The SurfaceTexture is created on the GL thread when the GL surface is (re)created and handed to
 * the TextureListener there; the camera must be (re)attached to it.
 */
public class CameraGLSurfaceView extends BaseGLSurfaceView implements SurfaceTexture.OnFrameAvailableListener {

    public interface TextureListener {
        /** GL thread. */
        void onTextureReady(SurfaceTexture surfaceTexture);
    }

    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTexCoord;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "void main() {\n" +
                    " gl_Position = aPosition;\n" +
                    " vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
                    "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    " gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
                    "}\n";

    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final TextureListener textureListener;
    private final FloatBuffer positions = toBuffer(POSITIONS);
    private final FloatBuffer texCoords = toBuffer(TEX_COORDS);
    private final float[] texMatrix = new float[16];
    private SurfaceTexture surfaceTexture;
    private int oesTexture;
    private int program;

    public CameraGLSurfaceView(Context context, RendererListener listener, StringBuilder logBuilder,
                               TextureListener textureListener) {
        super(context, listener, logBuilder);
        this.textureListener = textureListener;
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** The current preview texture (null before the GL surface exists). */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** The OES texture the camera writes into (0 before the GL surface exists). */
    public int getOesTexture() {
        return oesTexture;
    }

    @Override
    protected void onMySurfaceCreated() {
        // No background layer here: the preview covers the whole surface.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        oesTexture = GlTextureUtils.createOesTexture(logBuilder);
        surfaceTexture = new SurfaceTexture(oesTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        program = buildProgram();
        if (textureListener != null) {
            textureListener.onTextureReady(surfaceTexture);
        }
    }

    private int buildProgram() {
        int vertex = GlTextureUtils.loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER, logBuilder);
        int fragment = GlTextureUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER, logBuilder);
        int id = GLES20.glCreateProgram();
        GLES20.glAttachShader(id, vertex);
        GLES20.glAttachShader(id, fragment);
        GLES20.glLinkProgram(id);
        return id;
    }

    /** Takes the camera's newest frame and clears the surface black; false without a frame. */
    protected boolean updateFrame() {
        if (surfaceTexture == null) {
            return false;
        }
        try {
            surfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            logBuilder.append(" updateTexImage: ").append(e.getMessage());
            return false;
        }
        GLES20.glViewport(0, 0, (int) surfaceWidth, (int) surfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        return true;
    }

    @Override
    protected void drawScene() {
        if (!updateFrame()) {
            return;
        }
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);

        int position = GLES20.glGetAttribLocation(program, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positions);
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }
}
