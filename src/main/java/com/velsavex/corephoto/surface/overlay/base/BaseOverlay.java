package com.velsavex.corephoto.surface.overlay.base;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.blender.Blender;
import com.velsavex.corephoto.surface.blurbg.BackgroundItem;
import com.velsavex.corephoto.surface.gesture.GestureDetector;
import com.velsavex.corephoto.surface.gl.GlTextureUtils;
import com.velsavex.corephoto.surface.gl.ShaderSnippets;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.PreferenceHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A textured quad on a GL surface.
 * <p>
 * Transform: centerX/centerY are surface pixels from the surface centre, y down; scaleX/scaleY
 * are screen pixels per image pixel; rotation is in radians, clockwise on screen. With
 * scaleEnabled false the quad fills the whole viewport instead. flipEnabled marks a texture stored
 * bottom-up (an FBO or camera frame), which is then flipped vertically so it shows upright.
 * <p>
 * Program: ShaderSnippets.vertexShader and getFragmentShader(), whose ShaderSnippets placeholders
 * are replaced by the code of the operations given to applyOperations (or by ""). The default
 * fragment shader hosts blender code: s, t, coordX, coordY, srcTexel (this texture), desTexel
 * (inputImageTexture2: the first extra texture, else this texture), ptX, ptY, blurV (the
 * blender's offsets and blur radius), splitV (setSplitV), blurPixel() and effect(vec3).
 * <p>
 * GL objects are created on the GL thread: initGL() builds the program (once per GL context),
 * load() the textures. draw() and load() build the program themselves if initGL() never ran.
 */
public class BaseOverlay implements Overlay {
    private static final String TAG = "BaseOverlay";

    /** Blender support shared by the 2D and the camera default shaders. */
    private static final String BLEND_FUNCS =
            " uniform float ptX;\n" +
                    " uniform float ptY;\n" +
                    " uniform float blurV;\n" +
                    " uniform float splitV;\n" +
                    " vec3 srcTexel;\n" +
                    " vec3 desTexel;\n" +
                    " vec2 texCoord;\n" +
                    " vec3 effect(vec3 c) {\n" +
                    "  vec3 grey = vec3(dot(c, vec3(0.299, 0.587, 0.114)));\n" +
                    "  return clamp(mix(grey, c, 1.3) * 1.05, 0.0, 1.0);\n" +
                    " }\n" +
                    " vec3 blurPixel() {\n" +
                    "  vec3 sum = vec3(0.0);\n" +
                    "  for (int i = -2; i <= 2; i++) {\n" +
                    "   for (int j = -2; j <= 2; j++) {\n" +
                    "    sum += texture2D(inputImageTexture, texCoord + vec2(float(i), float(j)) * 0.008).rgb;\n" +
                    "   }\n" +
                    "  }\n" +
                    "  return sum / 25.0;\n" +
                    " }\n";

    /** Straight (not premultiplied) colour, then the operation body in its own block. */
    private static final String MAIN_BODY =
            " vec4 color = texture2D(inputImageTexture, vec2(coordX, coordY));\n" +
                    " if (color.a > 0.0) { color.rgb = color.rgb / color.a; }\n" +
                    " texCoord = vec2(coordX, coordY);\n" +
                    " texel = color.rgb;\n" +
                    " srcTexel = texel;\n" +
                    " desTexel = texture2D(inputImageTexture2, texCoord).rgb;\n" +
                    " {\n" + ShaderSnippets.placeholderBody + "\n }\n" +
                    " gl_FragColor = vec4(texel, color.a * alpha);\n" +
                    "}\n";

    private static final String DEFAULT_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    ShaderSnippets.shaderHeader +
                    ShaderSnippets.coordFuncsSwapped +
                    BLEND_FUNCS +
                    ShaderSnippets.placeholderHead +
                    "void main() {\n" +
                    " float s = textureCoordinate.s;\n" +
                    " float t = textureCoordinate.t;\n" +
                    " float coordX = getCoordX(s);\n" +
                    " float coordY = getCoordY(t);\n" +
                    MAIN_BODY;

    /** Camera frames: OES sampler, axes as in ShaderSnippets.oesFragmentShader. */
    private static final String DEFAULT_CAMERA_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform samplerExternalOES inputImageTexture;\n" +
                    ShaderSnippets.shaderHeader +
                    ShaderSnippets.placeholderCamera +
                    BLEND_FUNCS +
                    ShaderSnippets.placeholderHead +
                    "void main() {\n" +
                    " float s = textureCoordinate.s;\n" +
                    " float t = textureCoordinate.t;\n" +
                    " float coordY = getCoordY(s);\n" +
                    " float coordX = getCoordX(t);\n" +
                    MAIN_BODY;

    /** Triangle strip covering -1..1; the vertex shader maps y = 1 to the image's top row. */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private static final int MAX_EXTRA_TEXTURES = 6;

    protected int program;
    protected int textureId;
    protected boolean blendEnabled = true;
    protected boolean flipEnabled;
    protected boolean scaleEnabled = true;
    protected boolean isCamera;
    protected float startX;
    protected float startY;
    protected float fractionWidth = 1f;
    protected float fractionHeight = 1f;
    protected float centerX;
    protected float centerY;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float rotation;
    /** Set once the user or the caller has moved the overlay; update() then keeps its place. */
    protected boolean transformed;
    protected final float[] mvpMatrix = new float[16];

    private String path;
    private final int orientation;
    private final int sampleSize;
    private float surfaceWidth;
    private float surfaceHeight;
    private int width;
    private int height;
    private float imageWidth;
    private float imageHeight;
    private boolean enableRotate = true;
    private boolean loaded;
    private boolean glReady;
    private String loadedPath;

    private String headCode = "";
    private String bodyCode = "";
    private Blender blender;
    private float splitV = 0.5f;
    private String[] extraTexturePaths = new String[0];
    private int[] extraTextures = new int[0];
    private FloatBuffer quadBuffer;

    public BaseOverlay() {
        this(null, 0, 0, 1);
    }

    public BaseOverlay(String path, int type) {
        this(path, type, 0, 1);
    }

    /**
     * @param path        image: an absolute file path, else an asset path; null or "" for none
     * @param type        kind of overlay (0 for an image); BaseOverlay draws every kind alike
     * @param orientation degrees the loaded image is turned, snapped to quarter turns
     * @param sampleSize  extra down-sampling of the loaded image (1 for none)
     */
    public BaseOverlay(String path, int type, int orientation, int sampleSize) {
        this.path = path;
        this.orientation = orientation;
        this.sampleSize = sampleSize < 1 ? 1 : sampleSize;
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    // ---------------------------------------------------------------- GL

    /**
     * Builds the program, on the GL thread of a new GL context: ids from an earlier context are
     * forgotten, not deleted (they may name another overlay's objects now). load() follows.
     */
    public void initGL() {
        program = 0;
        textureId = 0;
        extraTextures = new int[0];
        glReady = true;
        buildProgram();
    }

    /** For overlays nobody called initGL() on (e.g. with a shared context). */
    private void ensureGL() {
        if (!glReady) {
            glReady = true;
            buildProgram();
        }
    }

    private void buildProgram() {
        StringBuilder logs = new StringBuilder();
        int vertex = GlTextureUtils.loadShader(GLES20.GL_VERTEX_SHADER, ShaderSnippets.vertexShader, logs);
        int fragment = GlTextureUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, buildFragmentShader(), logs);
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return;
        }
        int id = GLES20.glCreateProgram();
        GLES20.glAttachShader(id, vertex);
        GLES20.glAttachShader(id, fragment);
        GLES20.glLinkProgram(id);
        // Flagged for deletion; they go away with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            AppLogger.error(TAG, "link error " + GLES20.glGetProgramInfoLog(id) + " " + getDebugInfo());
            GLES20.glDeleteProgram(id);
            return;
        }
        program = id;
    }

    /**
     * The fragment shader template; ShaderSnippets placeholders in it are filled by
     * buildFragmentShader().
     */
    protected String getFragmentShader() {
        return isCamera ? DEFAULT_CAMERA_FRAGMENT_SHADER : DEFAULT_FRAGMENT_SHADER;
    }

    /** getFragmentShader() with every placeholder replaced; this is what gets compiled. */
    protected String buildFragmentShader() {
        String camera = "";
        if (isCamera) {
            PreferenceHelper prefs = PreferenceHelper.getInstance();
            camera = prefs != null && prefs.getCameraId() == 1
                    ? ShaderSnippets.coordFuncsFlipped : ShaderSnippets.coordFuncsDefault;
        }
        return getFragmentShader()
                .replace(ShaderSnippets.placeholderCamera, camera)
                .replace(ShaderSnippets.placeholderHead, headCode)
                .replace(ShaderSnippets.placeholderBody, bodyCode)
                .replace(ShaderSnippets.placeholderPart2, "");
    }

    /**
     * Uses the operations' shader code from now on: a Blender gives its header and body code and
     * its textures, a BackgroundItem its fragment code and texture paths. The extra textures are
     * inputImageTexture2, 3, ... in that order. Call on the GL thread.
     */
    public void applyOperations(EditOperation... operations) {
        StringBuilder head = new StringBuilder();
        StringBuilder body = new StringBuilder();
        List<String> textures = new ArrayList<>();
        blender = null;
        if (operations != null) {
            for (EditOperation op : operations) {
                if (op instanceof Blender) {
                    Blender b = (Blender) op;
                    append(head, b.getHeaderCode());
                    append(body, b.getShaderCode());
                    addPaths(textures, b.getTextures());
                    blender = b;
                } else if (op instanceof BackgroundItem) {
                    BackgroundItem item = (BackgroundItem) op;
                    append(body, item.getFragmentCode());
                    addPaths(textures, item.getTexturePaths());
                }
            }
        }
        headCode = head.toString();
        bodyCode = body.toString();
        while (textures.size() > MAX_EXTRA_TEXTURES) {
            textures.remove(textures.size() - 1);
        }
        extraTexturePaths = textures.toArray(new String[textures.size()]);
        if (glReady) {
            if (program != 0) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
            buildProgram();
            loadExtraTextures();
        }
    }

    /** The split position (0..1) the repeat blenders use; the editor's value slider sets it. */
    public void setSplitV(float splitV) {
        this.splitV = splitV;
    }

    private static void append(StringBuilder sb, String code) {
        if (code != null) {
            sb.append(code).append('\n');
        }
    }

    private static void addPaths(List<String> list, String[] paths) {
        if (paths != null) {
            for (String p : paths) {
                if (p != null && p.length() > 0) {
                    list.add(p);
                }
            }
        }
    }

    private void loadExtraTextures() {
        deleteExtraTextures();
        extraTextures = new int[extraTexturePaths.length];
        for (int i = 0; i < extraTexturePaths.length; i++) {
            Bitmap bitmap = decodeImage(extraTexturePaths[i], 1024, 1024, 1);
            if (bitmap != null) {
                extraTextures[i] = GlTextureUtils.loadTexture(bitmap);
                bitmap.recycle();
            }
        }
    }

    private void deleteExtraTextures() {
        for (int id : extraTextures) {
            GlTextureUtils.deleteTexture(id);
        }
        extraTextures = new int[0];
    }

    @Override
    public void draw() {
        ensureGL();
        if (program == 0 || !canDraw()) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        if (blendEnabled) {
            GLES20.glEnable(GLES20.GL_BLEND);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        updateMatrix();
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        if (quadBuffer == null) {
            quadBuffer = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            quadBuffer.put(QUAD).position(0);
        }
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quadBuffer);
        bindUniforms();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
    }

    /** True when there is something to draw; by default a texture. */
    protected boolean canDraw() {
        return textureId > 0;
    }

    /** Binds the texture(s) and the ShaderSnippets.shaderHeader / blender uniforms. */
    protected void bindUniforms() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(isCamera ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        for (int i = 0; i < extraTextures.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, extraTextures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture" + (2 + i)), 1 + i);
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "sX"), startX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "sY"), startY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "fW"), fractionWidth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "fH"), fractionHeight);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "alpha"), 1f);
        if (blender != null) {
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "ptX"), blender.getOffsetX());
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "ptY"), blender.getOffsetY());
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "blurV"), blender.getBlurRadius());
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "splitV"), splitV);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /** Model-view-projection from the transform, or the whole viewport without scaleEnabled. */
    protected void updateMatrix() {
        Matrix.setIdentityM(mvpMatrix, 0);
        if (!scaleEnabled || surfaceWidth <= 0 || surfaceHeight <= 0) {
            if (flipEnabled) {
                Matrix.scaleM(mvpMatrix, 0, 1f, -1f, 1f);
            }
            return;
        }
        // Surface pixels (centre origin, y down) to clip space (y up).
        Matrix.scaleM(mvpMatrix, 0, 2f / surfaceWidth, -2f / surfaceHeight, 1f);
        Matrix.translateM(mvpMatrix, 0, centerX, centerY, 0f);
        Matrix.rotateM(mvpMatrix, 0, (float) Math.toDegrees(rotation), 0f, 0f, 1f);
        // Model y = 1 is the image's top row, so y is negated unless the texture is bottom-up.
        Matrix.scaleM(mvpMatrix, 0, imageWidth * scaleX / 2f,
                (flipEnabled ? 1f : -1f) * imageHeight * scaleY / 2f, 1f);
    }

    /** Frees the textures; load() makes them again. */
    public void release() {
        GlTextureUtils.deleteTexture(textureId);
        textureId = 0;
        deleteExtraTextures();
        loaded = false;
    }

    // ---------------------------------------------------------------- content

    @Override
    public void load(int w, int h) {
        ensureGL();
        float oldWidth = imageWidth;
        float oldHeight = imageHeight;
        width = w;
        height = h;
        loadTexture(w, h);
        loadExtraTextures();
        // The same image loaded again at another resolution keeps its size on screen.
        if (path != null && path.equals(loadedPath) && oldWidth > 0 && oldHeight > 0
                && imageWidth > 0 && imageHeight > 0) {
            scaleX *= oldWidth / imageWidth;
            scaleY *= oldHeight / imageHeight;
        }
        loadedPath = path;
        loaded = true;
    }

    /** Loads textureId from createBitmap() and takes the image size from it. */
    protected void loadTexture(int w, int h) {
        Bitmap bitmap = createBitmap(w, h);
        if (bitmap != null) {
            setImageWidth(bitmap.getWidth());
            setImageHeight(bitmap.getHeight());
            GlTextureUtils.deleteTexture(textureId);
            textureId = GlTextureUtils.loadTexture(bitmap);
            bitmap.recycle();
        }
    }

    /** The image to show, about w x h at most; null for none. The caller recycles it. */
    protected Bitmap createBitmap(int w, int h) {
        Bitmap bitmap = decodeImage(path, w, h, sampleSize);
        if (bitmap != null && orientation != 0) {
            bitmap = AppUtils.rotateBitmapByAngle(bitmap, orientation);
        }
        return bitmap;
    }

    /**
     * Decodes an image the EXIF-aware AppUtils way: an absolute path is a file, sampled to about
     * w x h pixels; anything else is an asset.
     */
    protected static Bitmap decodeImage(String path, int w, int h, int sampleSize) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (path.startsWith("/")) {
            if (w <= 0 || h <= 0) {
                return AppUtils.readFileBitmap(path, sampleSize);
            }
            return AppUtils.loadSampledBitmap(path, Math.max(1, w / sampleSize), Math.max(1, h / sampleSize));
        }
        AppUtils utils = AppUtils.getInstance();
        return utils == null ? null : utils.loadBitmap(path, sampleSize);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** Changes the image path; the next load() reads it. */
    public void setSource(String source) {
        this.path = source;
    }

    @Override
    public String getPath() {
        return path;
    }

    // ---------------------------------------------------------------- transform

    /**
     * Lays out for a new surface size: an overlay nobody moved is placed at its default (centred,
     * getDefaultScale); a moved one keeps its place, scaled with the surface.
     */
    @Override
    public void update(float surfaceW, float surfaceH) {
        float oldW = surfaceWidth;
        float oldH = surfaceHeight;
        surfaceWidth = surfaceW;
        surfaceHeight = surfaceH;
        if (!transformed || oldW <= 0 || oldH <= 0) {
            centerX = 0;
            centerY = 0;
            if (imageWidth > 0 && imageHeight > 0 && surfaceW > 0 && surfaceH > 0) {
                scaleX = scaleY = getDefaultScale(surfaceW, surfaceH);
            }
        } else if (oldW != surfaceW || oldH != surfaceH) {
            float f = Math.min(surfaceW / oldW, surfaceH / oldH);
            centerX *= f;
            centerY *= f;
            scaleX *= f;
            scaleY *= f;
        }
    }

    /** Default scale: the whole image fits the surface. */
    protected float getDefaultScale(float surfaceW, float surfaceH) {
        return Math.min(surfaceW / imageWidth, surfaceH / imageHeight);
    }

    @Override
    public boolean contains(float x, float y) {
        if (!scaleEnabled) {
            return Math.abs(x) <= surfaceWidth / 2 && Math.abs(y) <= surfaceHeight / 2;
        }
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        float dx = x - centerX;
        float dy = y - centerY;
        // Undo the rotation to get image-aligned offsets from the centre.
        double localX = dx * cos + dy * sin;
        double localY = -dx * sin + dy * cos;
        return Math.abs(localX) <= imageWidth * Math.abs(scaleX) / 2
                && Math.abs(localY) <= imageHeight * Math.abs(scaleY) / 2;
    }

    @Override
    public boolean applyGesture(GestureDetector.OverlayCanvas canvas, int drawMode, int pointerCount) {
        if (canvas == null) {
            return false;
        }
        float angle = enableRotate ? canvas.getRotation() : rotation;
        return applyTransform(canvas.getCenterX(), canvas.getCenterY(), canvas.getScaleX(),
                canvas.getScaleY(), angle, drawMode);
    }

    /**
     * Takes a new centre, scale and rotation (invalid values are ignored); true when anything
     * changed.
     */
    protected boolean applyTransform(float newCenterX, float newCenterY, float newScaleX, float newScaleY,
                                     float angle, int drawMode) {
        boolean changed = false;
        if (isValid(newCenterX) && isValid(newCenterY) && (newCenterX != centerX || newCenterY != centerY)) {
            centerX = newCenterX;
            centerY = newCenterY;
            changed = true;
        }
        if (isValid(newScaleX) && isValid(newScaleY) && newScaleX > 0 && newScaleY > 0
                && (newScaleX != scaleX || newScaleY != scaleY)) {
            scaleX = newScaleX;
            scaleY = newScaleY;
            changed = true;
        }
        if (isValid(angle) && angle != rotation) {
            rotation = angle;
            changed = true;
        }
        if (changed) {
            transformed = true;
        }
        return changed;
    }

    private static boolean isValid(float v) {
        return !Float.isNaN(v) && !Float.isInfinite(v);
    }

    @Override
    public float getEditX() {
        return scaleEnabled ? centerX : 0;
    }

    @Override
    public float getEditY() {
        return scaleEnabled ? centerY : 0;
    }

    @Override
    public void setEnableRotate(boolean enableRotate) {
        this.enableRotate = enableRotate;
    }

    @Override
    public void setSurfaceWidth(float surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    @Override
    public void setSurfaceHeight(float surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public float getSurfaceWidth() {
        return surfaceWidth;
    }

    public float getSurfaceHeight() {
        return surfaceHeight;
    }

    @Override
    public float getCenterX() {
        return centerX;
    }

    @Override
    public void setCenterX(float centerX) {
        this.centerX = centerX;
        transformed = true;
    }

    @Override
    public float getCenterY() {
        return centerY;
    }

    @Override
    public void setCenterY(float centerY) {
        this.centerY = centerY;
        transformed = true;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        transformed = true;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        transformed = true;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        transformed = true;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public float getImageWidth() {
        return imageWidth;
    }

    @Override
    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    @Override
    public float getImageHeight() {
        return imageHeight;
    }

    @Override
    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    public String getDebugInfo() {
        return getClass().getSimpleName() + " path:" + path + " image:" + imageWidth + "x" + imageHeight
                + " surface:" + surfaceWidth + "x" + surfaceHeight + " center:" + centerX + "," + centerY
                + " scale:" + scaleX + "," + scaleY + " rotation:" + rotation
                + " program:" + program + " texture:" + textureId + " loaded:" + loaded;
    }
}
