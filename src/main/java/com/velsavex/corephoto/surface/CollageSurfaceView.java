package com.velsavex.corephoto.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.opengl.GLES20;

import com.velsavex.corephoto.surface.blurbg.BackgroundItem;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.gesture.GestureDetector;
import com.velsavex.corephoto.surface.image.StencilFilter;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.collage.CollageLayout;
import com.velsavex.corephoto.surface.operation.collage.FreeStyleLayout;
import com.velsavex.corephoto.surface.operation.collage.curve.CurveOperation;
import com.velsavex.corephoto.surface.operations.background.pattern.PatternBackground;
import com.velsavex.corephoto.surface.overlay.BackgroundLayer;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.overlays.photo.PhotoOperation;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.BlurUtils;
import com.velsavex.corephoto.util.collage.CollageLayouts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The collage editors' surface: the photos (PhotoOperation, one per cell, null path = empty cell)
 * in the cells of a CollageLayout, a border between the cells (the background shows there) with
 * round corners, or in the free style each photo in its slot with a frame.
 * <p>
 * Cells are cut out with the stencil buffer: a mask texture holds cell i's pixels with blue =
 * i + 1, a StencilFilter pass per cell marks them, then the cell's photo is drawn where the mark
 * is. Text, stickers and the drawing come on top as in the base view.
 * <p>
 * Border width is in hundredths of the picture's shorter side, the radius in two-hundredths. A
 * picture asked for before any GL surface exists is drawn on the CPU (renderBitmap).
 */
public class CollageSurfaceView extends BaseEditorGLSurfaceView {
    private static final int EMPTY_COLOR = 0xFFDDDDDD;
    private static final int CPU_WIDTH = 1080;

    private CollageLayout layout;
    private float borderWidth = 1f;
    private float borderRadius;
    /** The photo the next addImage / replaceImage goes to. */
    private PhotoOperation curPhoto;
    private EditOperation[] operations;
    private EditOperation bgPattern;
    private int bgColor = Color.WHITE;
    private boolean glCreated;

    private final CellMask mask = new CellMask();
    private final EmptyCell emptyCell = new EmptyCell();
    private boolean maskDirty = true;
    private int maskWidth;
    private int maskHeight;

    public CollageSurfaceView(Context context, RendererListener listener, StringBuilder logInfo) {
        super(context, listener, logInfo);
        // photos are added on the UI thread while the GL thread draws them
        overlays = new CopyOnWriteArrayList<>();
        // there before GL, so a background colour can be set at once
        background = new BackgroundLayer();
    }

    /* ---------------------------------------------------------------- layout */

    /** The layout; a grid for the photo count if none was set. */
    public CollageLayout getLayout() {
        if (layout == null) {
            setLayout((CollageLayout) CollageLayouts.create2DLayouts(Math.max(1, overlays.size())).get(0), true);
        }
        return layout;
    }

    /**
     * Puts the photos into the cells of layout (empty cells are added when it has more). keep
     * leaves the photos where the user moved them; otherwise they fill their cells afresh.
     */
    public void setLayout(CollageLayout layout, boolean keep) {
        this.layout = layout;
        boolean free = layout instanceof FreeStyleLayout;
        while (!free && overlays.size() < layout.getCellCount()) {
            overlays.add(newPhoto(null));
        }
        for (PhotoOperation p : photos()) {
            p.setFreeStyle(free);
            if (!keep) {
                p.resetPlace();
            }
        }
        maskDirty = true;
        requestRender();
    }

    public void setCurve(CurveOperation curve, boolean keep) {
        setLayout(curve, keep);
    }

    public boolean isFreeStyle() {
        return getLayout() instanceof FreeStyleLayout;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        refreshOverlays();
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        refreshOverlays();
    }

    /** Cells and photos are laid out again at the next frame. */
    public void refreshOverlays() {
        maskDirty = true;
        requestRender();
    }

    private float borderPx(float w, float h) {
        return borderWidth * Math.min(w, h) / 100f;
    }

    private float radiusPx(float w, float h) {
        return borderRadius * Math.min(w, h) / 200f;
    }

    /* ---------------------------------------------------------------- photos */

    /** One photo per path, in cell order; a null path is an empty cell. */
    @Override
    public void addOverlays(String... paths) {
        if (paths != null) {
            for (String path : paths) {
                overlays.add(newPhoto(path));
            }
        }
    }

    private PhotoOperation newPhoto(String path) {
        PhotoOperation photo = new PhotoOperation(path);
        photo.setFreeStyle(layout instanceof FreeStyleLayout);
        if (operations != null) {
            photo.setOperations(operations);
        }
        return photo;
    }

    /** The photos (cells beyond the layout's count are not shown). */
    public List<PhotoOperation> photos() {
        List<PhotoOperation> list = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof PhotoOperation) {
                list.add((PhotoOperation) o);
            }
        }
        return list;
    }

    private List<PhotoOperation> shownPhotos() {
        List<PhotoOperation> list = photos();
        CollageLayout l = getLayout();
        if (!(l instanceof FreeStyleLayout) && list.size() > l.getCellCount()) {
            return list.subList(0, l.getCellCount());
        }
        return list;
    }

    public boolean isEmpty() {
        for (PhotoOperation p : shownPhotos()) {
            if (!p.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Empty cells; in the free style, how many more photos fit. */
    public int getNumOfEmptyOverlays() {
        int empty = 0;
        int used = 0;
        for (PhotoOperation p : shownPhotos()) {
            if (p.isEmpty()) {
                empty++;
            } else {
                used++;
            }
        }
        return isFreeStyle() ? FreeStyleLayout.MAX_PHOTOS - used : empty;
    }

    /** The photo last touched, if it is still selected. */
    public PhotoOperation getSelectedPhoto() {
        return selectedOverlay instanceof PhotoOperation ? (PhotoOperation) selectedOverlay : null;
    }

    /** Sets the photo the next addImage / replaceImage fills (null: none). */
    public void setCurPhoto(PhotoOperation photo) {
        curPhoto = photo;
    }

    /** Into the chosen photo's cell, else the first empty cell, else (free style) a new photo. */
    public void addImage(String path) {
        if (path == null) {
            return;
        }
        PhotoOperation target = takeCurPhoto();
        if (target == null) {
            for (PhotoOperation p : shownPhotos()) {
                if (p.isEmpty()) {
                    target = p;
                    break;
                }
            }
        }
        if (target != null) {
            target.setPhoto(path);
        } else if (isFreeStyle() && getNumOfEmptyOverlays() > 0) {
            overlays.add(newPhoto(path));
        }
        requestRender();
    }

    /** Replaces the chosen photo, else the selected one, else the first. */
    public void replaceImage(String path) {
        PhotoOperation target = takeCurPhoto();
        if (target == null) {
            target = getSelectedPhoto();
        }
        List<PhotoOperation> list = shownPhotos();
        if (target == null && !list.isEmpty()) {
            target = list.get(0);
        }
        if (target != null) {
            target.setPhoto(path);
            requestRender();
        }
    }

    private PhotoOperation takeCurPhoto() {
        PhotoOperation target = curPhoto;
        curPhoto = null;
        return target != null && overlays.contains(target) ? target : null;
    }

    /** Swaps photo with the photo of the next cell. */
    public void swapWithNext(PhotoOperation photo) {
        List<PhotoOperation> list = shownPhotos();
        int index = list.indexOf(photo);
        if (index >= 0 && list.size() > 1) {
            photo.swapWith(list.get((index + 1) % list.size()));
            requestRender();
        }
    }

    /** The effects go to every photo. */
    @Override
    public void setOperation(EditOperation... operations) {
        this.operations = operations;
        for (PhotoOperation p : photos()) {
            p.setOperations(operations);
        }
        requestRender();
    }

    @Override
    public void setBgPattern(EditOperation pattern, int color) {
        bgPattern = pattern;
        bgColor = color;
        super.setBgPattern(pattern, color);
    }

    /** Cells are hit by their outline; free-style photos and text by their boxes. */
    @Override
    protected Overlay hitTest(List<Overlay> list, GestureDetector.TouchEvent touchEvent) {
        CollageLayout l = getLayout();
        if (list != overlays || l instanceof FreeStyleLayout) {
            return super.hitTest(list, touchEvent);
        }
        List<PhotoOperation> shown = shownPhotos();
        float w = surfaceWidth;
        float h = surfaceHeight;
        Region clip = new Region(0, 0, (int) w, (int) h);
        for (int i = 0; i < shown.size(); i++) {
            Region region = new Region();
            region.setPath(l.getCellPath(i, w, h, borderPx(w, h), radiusPx(w, h)), clip);
            if (region.contains((int) touchEvent.getX(), (int) touchEvent.getY())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /* ---------------------------------------------------------------- GL drawing */

    @Override
    protected void onMySurfaceCreated() {
        super.onMySurfaceCreated();
        mask.initGL();
        emptyCell.initGL();
        maskDirty = true;
        glCreated = true;
    }

    @Override
    protected void drawBackground() {
        int w = (int) surfaceWidth;
        int h = (int) surfaceHeight;
        GLES20.glViewport(0, 0, w, h);
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glClearStencil(0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        background.render();
        CollageLayout l = getLayout();
        float border = borderPx(w, h);
        float radius = radiusPx(w, h);
        List<PhotoOperation> shown = shownPhotos();
        if (l instanceof FreeStyleLayout) {
            FreeStyleLayout free = (FreeStyleLayout) l;
            for (int i = 0; i < shown.size(); i++) {
                PhotoOperation p = shown.get(i);
                if (!p.isEmpty()) {
                    p.setCell(free.getSlot(i, w, h), free.getSlotRotation(i));
                    p.setFrame(border, radius);
                    drawPhoto(p, w, h);
                }
            }
            return;
        }
        if (maskDirty || w != maskWidth || h != maskHeight) {
            mask.load(w, h);
            maskWidth = w;
            maskHeight = h;
            maskDirty = false;
        }
        // mark each cell with its number in the stencil buffer
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);
        GLES20.glColorMask(false, false, false, false);
        for (int i = 0; i < shown.size(); i++) {
            GLES20.glStencilFunc(GLES20.GL_ALWAYS, i + 1, 0xff);
            mask.setStencilValue((i + 1) / 255f);
            mask.draw();
        }
        // then each photo only where its number is
        GLES20.glColorMask(true, true, true, true);
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
        for (int i = 0; i < shown.size(); i++) {
            GLES20.glStencilFunc(GLES20.GL_EQUAL, i + 1, 0xff);
            PhotoOperation p = shown.get(i);
            if (p.isEmpty()) {
                emptyCell.draw();
            } else {
                p.setCell(l.getCellBounds(i, w, h, border, radius), 0f);
                drawPhoto(p, w, h);
            }
        }
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
    }

    private void drawPhoto(PhotoOperation p, int w, int h) {
        if (!p.isLoaded() && !p.isEmpty()) {
            p.load(viewWidth, viewHeight);
        }
        p.update(w, h);
        p.draw();
    }

    /** The cells of the layout, cell i filled with blue = i + 1, elsewhere 0 (no smoothing). */
    private Bitmap drawMask(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        CollageLayout l = getLayout();
        int n = Math.min(l.getCellCount(), 254);
        for (int i = 0; i < n; i++) {
            paint.setColor(Color.rgb(0, 0, i + 1));
            canvas.drawPath(l.getCellPath(i, w, h, borderPx(w, h), radiusPx(w, h)), paint);
        }
        return bitmap;
    }

    /** The stencil pass: the mask over the whole surface, keeping one cell's pixels. */
    private class CellMask extends StencilFilter {
        CellMask() {
            scaleEnabled = false;
            blendEnabled = false;
        }

        @Override
        protected Bitmap createBitmap(int w, int h) {
            return drawMask(w, h);
        }

        @Override
        public void load(int w, int h) {
            super.load(w, h);
            // exact cell numbers, never a blend of two
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        }
    }

    /** An empty cell: plain grey over the whole surface (the stencil keeps it in the cell). */
    private static class EmptyCell extends BaseOverlay {
        static final String SHADER = "precision mediump float;\n"
                + "void main() { gl_FragColor = vec4(0.867, 0.867, 0.867, 1.0); }\n";

        EmptyCell() {
            scaleEnabled = false;
            blendEnabled = false;
        }

        @Override
        protected String getFragmentShader() {
            return SHADER;
        }

        @Override
        protected boolean canDraw() {
            return true;
        }

        @Override
        protected void bindUniforms() {
        }
    }

    /* ---------------------------------------------------------------- capture */

    /** Without a GL surface (none made yet) the picture is drawn on the CPU. */
    @Override
    public void requestCapture(boolean isPBORender) {
        if (glCreated) {
            super.requestCapture(isPBORender);
            return;
        }
        int h = Math.round(CPU_WIDTH / (whRatio > 0 ? whRatio : 1f));
        notifyImageReady(renderBitmap(CPU_WIDTH, h));
    }

    /** The collage (background, cells, photos) drawn on the CPU at w x h. */
    public Bitmap renderBitmap(int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        drawBackgroundOnCpu(canvas, w, h);
        CollageLayout l = getLayout();
        float border = borderPx(w, h);
        float radius = radiusPx(w, h);
        float s = Math.min(w, h);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        List<PhotoOperation> shown = shownPhotos();
        for (int i = 0; i < shown.size(); i++) {
            PhotoOperation p = shown.get(i);
            if (l instanceof FreeStyleLayout) {
                FreeStyleLayout free = (FreeStyleLayout) l;
                Bitmap bmp = p.isEmpty() ? null : decode(p.getPath(), w, h);
                if (bmp != null) {
                    drawFramed(canvas, bmp, p.getImageMatrix(free.getSlot(i, w, h), free.getSlotRotation(i),
                            s, bmp.getWidth(), bmp.getHeight()), border, radius, paint);
                    bmp.recycle();
                }
                continue;
            }
            Path path = l.getCellPath(i, w, h, border, radius);
            Bitmap bmp = p.isEmpty() ? null : decode(p.getPath(), w, h);
            if (bmp == null) {
                Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
                fill.setColor(EMPTY_COLOR);
                canvas.drawPath(path, fill);
                continue;
            }
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(bmp, p.getImageMatrix(bounds, 0f, s, bmp.getWidth(), bmp.getHeight()), paint);
            canvas.restore();
            bmp.recycle();
        }
        return out;
    }

    /** A free-style photo: round corners and a white frame of framePx inside its edges. */
    private static void drawFramed(Canvas canvas, Bitmap bmp, Matrix matrix, float framePx, float radiusPx, Paint paint) {
        float scale = matrix.mapRadius(1f);
        RectF box = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
        float r = Math.min(radiusPx / scale, Math.min(box.width(), box.height()) / 2);
        canvas.save();
        canvas.concat(matrix);
        Path clip = new Path();
        clip.addRoundRect(box, r, r, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawBitmap(bmp, 0, 0, paint);
        if (framePx > 0) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(2 * framePx / scale);
            canvas.drawRect(box, frame);
        }
        canvas.restore();
    }

    /** The background as BackgroundLayer shows it: the colour, or the pattern tiled 4 x 4, or the picture (blurred for a BlurBackground). */
    private void drawBackgroundOnCpu(Canvas canvas, int w, int h) {
        canvas.drawColor(0xFF000000 | bgColor);
        String[] paths = bgPattern instanceof BackgroundItem ? ((BackgroundItem) bgPattern).getTexturePaths() : null;
        Bitmap bmp = paths == null || paths.length == 0 ? null : decode(paths[0], 1024, 1024);
        if (bmp == null) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (bgPattern instanceof PatternBackground) {
            BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix m = new Matrix();
            m.setScale(w / 4f / bmp.getWidth(), h / 4f / bmp.getHeight());
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            canvas.drawRect(0, 0, w, h, paint);
            return;
        }
        if (bgPattern instanceof BlurBackground) {
            float f = 256f / Math.max(bmp.getWidth(), bmp.getHeight());
            if (f < 1f) {
                bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * f)),
                        Math.max(1, (int) (bmp.getHeight() * f)), true);
            }
            BlurUtils.applyBlur(bmp, 12, true);
        }
        canvas.drawBitmap(bmp, null, new RectF(0, 0, w, h), paint);
    }

    /** A file (absolute path, upright) or an asset. */
    private static Bitmap decode(String path, int w, int h) {
        if (path.startsWith("/")) {
            return AppUtils.loadSampledBitmap(path, w, h);
        }
        AppUtils utils = AppUtils.getInstance();
        return utils == null ? null : utils.loadBitmap(path);
    }
}
