package com.velsavex.corephoto.surface.overlays.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.gl.ShaderSnippets;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;

/**
 * One collage photo. In a cell it covers the cell (the view clips it to the cell's outline) and
 * the user pans and zooms it there; in the free style it fits its slot box and may also be
 * turned. It can be turned by quarter turns, flipped and swapped with another photo; a photo with
 * no path is an empty cell.
 * <p>
 * The place is kept relative to the cell (pan in shorter sides of the picture, zoom over the fitting
 * scale), so it is the same at any picture size: on screen (update) and on the CPU
 * (getImageMatrix). Free-style photos get a white frame and round corners in the shader.
 */
public class PhotoOperation extends BaseOverlay {
    private static final String FRAME_HEAD =
            " uniform vec2 frameSize;\n" +
                    " uniform vec2 cornerSize;\n";
    /** After the effect: corners cut round, then the frame painted white (sizes in texture fractions). */
    private static final String FRAME_BODY =
            "\n vec2 pc = vec2(coordX, coordY);\n" +
                    " vec2 edge = min(pc, vec2(1.0) - pc);\n" +
                    " if (cornerSize.x > 0.0) {\n" +
                    "  vec2 d = max(cornerSize - edge, 0.0) / cornerSize;\n" +
                    "  if (dot(d, d) > 1.0) { discard; }\n" +
                    " }\n" +
                    " if (edge.x < frameSize.x || edge.y < frameSize.y) { texel = vec3(1.0); }\n";

    private final RectF cell = new RectF();
    private float slotRotation;
    private boolean freeStyle;
    private float panX;
    private float panY;
    private float zoom = 1f;
    /** Free style: the user's turn on top of the slot's, radians. */
    private float angle;
    private int turns;
    private boolean flipH;
    private boolean flipV;
    private float framePx;
    private float cornerPx;
    private EditOperation[] pendingOps;

    public PhotoOperation(String path) {
        super(path, 0);
        setEnableRotate(false);
    }

    public boolean isEmpty() {
        return getPath() == null;
    }

    /** A new photo (null empties the cell); it is placed afresh. */
    public void setPhoto(String path) {
        setSource(path);
        setLoaded(false);
        turns = 0;
        flipH = false;
        flipV = false;
        resetPlace();
    }

    /** Back to filling the cell: no pan, zoom or turn of the user's. */
    public void resetPlace() {
        panX = 0;
        panY = 0;
        zoom = 1f;
        angle = 0;
    }

    public void setFreeStyle(boolean freeStyle) {
        this.freeStyle = freeStyle;
        setEnableRotate(freeStyle);
    }

    public boolean isFreeStyle() {
        return freeStyle;
    }

    /** GL thread: the cell (free style: the slot box and its turn) on the picture update() lays out. */
    public void setCell(RectF cell, float slotRotation) {
        this.cell.set(cell);
        this.slotRotation = slotRotation;
    }

    /** Free style: the frame width and corner radius in pixels. */
    public void setFrame(float framePx, float cornerPx) {
        this.framePx = framePx;
        this.cornerPx = cornerPx;
    }

    public void rotate90() {
        turns = (turns + 1) % 4;
    }

    public void flip(boolean horizontal) {
        if (horizontal) {
            flipH = !flipH;
        } else {
            flipV = !flipV;
        }
    }

    /** Exchanges the photos (with their turns and flips); both are placed afresh. */
    public void swapWith(PhotoOperation other) {
        String path = getPath();
        int t = turns;
        boolean h = flipH;
        boolean v = flipV;
        setPhoto(other.getPath());
        turns = other.turns;
        flipH = other.flipH;
        flipV = other.flipV;
        other.setPhoto(path);
        other.turns = t;
        other.flipH = h;
        other.flipV = v;
    }

    /** The effects to use; applied on the GL thread at the next draw. */
    public void setOperations(EditOperation[] operations) {
        pendingOps = operations;
    }

    /**
     * Centre x, centre y (top-left origin), scale and turn (radians) of an image iw x ih in cell
     * on a picture whose shorter side is s.
     */
    private float[] place(RectF cell, float slotRotation, float s, float iw, float ih) {
        boolean odd = turns % 2 == 1;
        float ew = odd ? ih : iw;
        float eh = odd ? iw : ih;
        float base = freeStyle ? Math.min(cell.width() / ew, cell.height() / eh)
                : Math.max(cell.width() / ew, cell.height() / eh);
        return new float[]{cell.centerX() + panX * s, cell.centerY() + panY * s, base * zoom,
                slotRotation + angle + (float) (turns * Math.PI / 2)};
    }

    /** CPU: the matrix that draws a bw x bh bitmap of this photo into cell on a picture of shorter side s. */
    public Matrix getImageMatrix(RectF cell, float slotRotation, float s, int bw, int bh) {
        float[] p = place(cell, slotRotation, s, bw, bh);
        Matrix m = new Matrix();
        m.setTranslate(-bw / 2f, -bh / 2f);
        m.postScale(flipH ? -1f : 1f, flipV ? -1f : 1f);
        m.postRotate((float) Math.toDegrees(p[3]));
        m.postScale(p[2], p[2]);
        m.postTranslate(p[0], p[1]);
        return m;
    }

    /** Lays the photo out in its cell for a w x h picture. */
    @Override
    public void update(float w, float h) {
        setSurfaceWidth(w);
        setSurfaceHeight(h);
        if (getImageWidth() <= 0 || getImageHeight() <= 0 || cell.isEmpty()) {
            return;
        }
        float[] p = place(cell, slotRotation, Math.min(w, h), getImageWidth(), getImageHeight());
        centerX = p[0] - w / 2;
        centerY = p[1] - h / 2;
        scaleX = p[2];
        scaleY = p[2];
        rotation = p[3];
    }

    /** A gesture's move, zoom (and in the free style turn) become the pan, zoom and angle. */
    @Override
    protected boolean applyTransform(float newCenterX, float newCenterY, float newScaleX, float newScaleY,
                                     float newAngle, int drawMode) {
        boolean changed = super.applyTransform(newCenterX, newCenterY, newScaleX, newScaleY,
                freeStyle ? newAngle : rotation, drawMode);
        float w = getSurfaceWidth();
        float h = getSurfaceHeight();
        if (changed && getImageWidth() > 0 && !cell.isEmpty() && w > 0 && h > 0) {
            float s = Math.min(w, h);
            float base = place(cell, slotRotation, s, getImageWidth(), getImageHeight())[2] / zoom;
            zoom = Math.max(freeStyle ? 0.2f : 1f, Math.min(5f, scaleX / base));
            panX = (centerX + w / 2 - cell.centerX()) / s;
            panY = (centerY + h / 2 - cell.centerY()) / s;
            angle = rotation - slotRotation - (float) (turns * Math.PI / 2);
        }
        return changed;
    }

    @Override
    public void draw() {
        EditOperation[] ops = pendingOps;
        if (ops != null) {
            pendingOps = null;
            applyOperations(ops);
        }
        super.draw();
    }

    @Override
    protected void updateMatrix() {
        super.updateMatrix();
        if (flipH || flipV) {
            android.opengl.Matrix.scaleM(mvpMatrix, 0, flipH ? -1f : 1f, flipV ? -1f : 1f, 1f);
        }
    }

    @Override
    protected String getFragmentShader() {
        return super.getFragmentShader()
                .replace(ShaderSnippets.placeholderHead, FRAME_HEAD + ShaderSnippets.placeholderHead)
                .replace(ShaderSnippets.placeholderBody, ShaderSnippets.placeholderBody + FRAME_BODY);
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        float w = getImageWidth() * scaleX;
        float h = getImageHeight() * scaleY;
        boolean framed = freeStyle && w > 0 && h > 0;
        float corner = Math.min(cornerPx, Math.min(w, h) / 2);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "frameSize"),
                framed ? framePx / w : 0f, framed ? framePx / h : 0f);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "cornerSize"),
                framed ? corner / w : 0f, framed ? corner / h : 0f);
    }
}
