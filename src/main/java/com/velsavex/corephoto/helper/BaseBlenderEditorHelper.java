package com.velsavex.corephoto.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.surface.blender.BlenderBase;
import com.velsavex.corephoto.surface.blender.BlenderCurve1Effect;
import com.velsavex.corephoto.surface.blender.BlenderCurve2Effect;
import com.velsavex.corephoto.surface.blender.Diamond2Blender;
import com.velsavex.corephoto.surface.blender.HorizontalRectBlender;
import com.velsavex.corephoto.surface.blender.HorizontalRepeat2Blender;
import com.velsavex.corephoto.surface.blender.HorizontalRepeat3Blender;
import com.velsavex.corephoto.surface.blender.Hyperbola11Effect;
import com.velsavex.corephoto.surface.blender.Hyperbola12Effect;
import com.velsavex.corephoto.surface.blender.Hyperbola21Effect;
import com.velsavex.corephoto.surface.blender.Hyperbola22Effect;
import com.velsavex.corephoto.surface.blender.HypotenuseH2Blender;
import com.velsavex.corephoto.surface.blender.HypotenuseV1Blender;
import com.velsavex.corephoto.surface.blender.HypotenuseV2Blender;
import com.velsavex.corephoto.surface.blender.Inverse1OpEffect;
import com.velsavex.corephoto.surface.blender.Log1OpEffect;
import com.velsavex.corephoto.surface.blender.Log2OpEffect;
import com.velsavex.corephoto.surface.blender.MergeBlender;
import com.velsavex.corephoto.surface.blender.Polar1Effect;
import com.velsavex.corephoto.surface.blender.Random1OpEffect;
import com.velsavex.corephoto.surface.blender.RoundCorner2Blender;
import com.velsavex.corephoto.surface.blender.Sin11OpEffect;
import com.velsavex.corephoto.surface.blender.Sin12OpEffect;
import com.velsavex.corephoto.surface.blender.Split1Blender;
import com.velsavex.corephoto.surface.blender.Split2Blender;
import com.velsavex.corephoto.surface.blender.Split3Blender;
import com.velsavex.corephoto.surface.blender.Split4Blender;
import com.velsavex.corephoto.surface.blender.Square2Blender;
import com.velsavex.corephoto.surface.blender.Trigonometry1Effect;
import com.velsavex.corephoto.surface.blender.VerticalRectBlender;
import com.velsavex.corephoto.surface.blender.VerticalRepeat2Blender;
import com.velsavex.corephoto.surface.blender.VerticalRepeat3Blender;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;
import com.velsavex.corephoto.surface.render.BlenderGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The blender editor: the first photo of INTENT_PATHS is blended with a second one (the second
 * path, or one picked with "Photo" / the toolbar's Change) through a blender's shader code: the
 * photo overlay's srcTexel is the first photo, desTexel the second (cropped to the first one's
 * shape). Menus: blender grid, edge width (the blender's blur radius), the split value, swap,
 * photo, effect, size, random, sticker and text. Touching the photo moves the blender's offset
 * point (ptX, ptY).
 */
public class BaseBlenderEditorHelper extends BaseEditorHelper2 {
    protected static final int OP_BLENDER = 21;
    protected static final int OP_EDGE = 22;
    protected static final int OP_SWAP = 23;
    protected static final int OP_PHOTO = 24;
    /** The edge slider's 1 is this blur radius (blenders read blurV up to about 0.5). */
    protected static final float MAX_BLUR = 0.5f;
    private static final int BLEND_PHOTO_SIZE = 1024;

    protected List<EditOperation> blenders;
    protected BlenderBase curBlender;
    /** The second photo; null until there is one. */
    protected String blendPath;
    /** The second photo cropped to the first one's shape, as the overlay's extra texture. */
    private BlurBackground blendTexture;

    public BaseBlenderEditorHelper(EditorActivity activity) {
        super(activity);
        blenders = createBlenders();
        curBlender = (BlenderBase) blenders.get(0);
        mSurfaceView.setSplitV(0.5f);
        takeSecondPhoto();
        prepareBlendPhoto();
    }

    /** Only the first photo is an overlay; a second one is blended into it. */
    protected void takeSecondPhoto() {
        if (inputPaths.size() > 1) {
            blendPath = inputPaths.get(1);
            while (inputPaths.size() > 1) {
                inputPaths.remove(1);
            }
        }
    }

    /** The blenders with a two-photo shader (the rest only have a one-photo, alpha variant). */
    protected static List<EditOperation> createBlenders() {
        List<EditOperation> list = new ArrayList<>();
        list.add(new MergeBlender());
        list.add(new Split1Blender());
        list.add(new Split2Blender());
        list.add(new Split3Blender());
        list.add(new Split4Blender());
        list.add(new HorizontalRectBlender());
        list.add(new VerticalRectBlender());
        list.add(new HorizontalRepeat2Blender());
        list.add(new VerticalRepeat2Blender());
        list.add(new HorizontalRepeat3Blender());
        list.add(new VerticalRepeat3Blender());
        list.add(new Square2Blender());
        list.add(new Diamond2Blender());
        list.add(new RoundCorner2Blender());
        list.add(new HypotenuseH2Blender());
        list.add(new HypotenuseV1Blender());
        list.add(new HypotenuseV2Blender());
        list.add(new BlenderCurve1Effect());
        list.add(new BlenderCurve2Effect());
        list.add(new Hyperbola11Effect());
        list.add(new Hyperbola12Effect());
        list.add(new Hyperbola21Effect());
        list.add(new Hyperbola22Effect());
        list.add(new Inverse1OpEffect());
        list.add(new Log1OpEffect());
        list.add(new Log2OpEffect());
        list.add(new Polar1Effect());
        list.add(new Random1OpEffect());
        list.add(new Sin11OpEffect());
        list.add(new Sin12OpEffect());
        list.add(new Trigonometry1Effect());
        return list;
    }

    @Override
    protected void createSurfaceView() {
        BlenderGLSurfaceView view = new BlenderGLSurfaceView(activity, this, logInfo);
        view.setPointListener(new BlenderGLSurfaceView.PointListener() {
            @Override
            public void onPointChanged(float s, float t) {
                curBlender.setOffsetX(s);
                curBlender.setOffsetY(t);
            }
        });
        mSurfaceView = view;
    }

    @Override
    protected void initHelper() {
        super.initHelper();
        updateOperations();
    }

    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.blender_menu_blender), "thumbs/menus/menu_blender.png", OP_BLENDER));
            menus.add(new TextMenuItem(activity.getString(R.string.blender_menu_edge), "thumbs/menus/menu_edge.png", OP_EDGE));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_value), "thumbs/menus/menu_border_adjust.png", 4));
            menus.add(new TextMenuItem(activity.getString(R.string.blender_menu_swap), "thumbs/menus/menu_swap.png", OP_SWAP));
            menus.add(new TextMenuItem(activity.getString(R.string.blender_menu_photo), "thumbs/menus/menu_photo.png", OP_PHOTO));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_reso), "thumbs/menus/menu_reso.png", 3));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
        }
        super.loadMenus();
    }

    @Override
    public void onMenuClick(int position) {
        if (position < 0 || position >= menus.size()) {
            return;
        }
        switch (((MenuItemWithId) menus.get(position)).getOpType()) {
            case OP_BLENDER:
                dismissViewModal();
                curOps = blenders;
                curOpIndex = blenders.indexOf(curBlender);
                showOperationGrid(OP_BLENDER);
                break;
            case OP_EDGE:
                dismissViewModal();
                showOperationSb(OP_EDGE, R.string.blender_menu_edge, curBlender.getBlurRadius() / MAX_BLUR);
                break;
            case OP_SWAP:
                curOpType = -1;
                dismissViewModal();
                swapPhotos();
                break;
            case OP_PHOTO:
                curOpType = -1;
                dismissViewModal();
                pickPhoto(1002);
                break;
            default:
                super.onMenuClick(position);
                break;
        }
    }

    @Override
    public void onOperationClick(int position) {
        if (curOpType == OP_BLENDER) {
            if (position >= 0 && position < blenders.size()) {
                curOpIndex = position;
                curBlender = (BlenderBase) blenders.get(position);
                updateSelectedOp(false);
                updateOperations();
            }
            return;
        }
        super.onOperationClick(position);
    }

    /** The edge slider sets the blender's blur radius; the value slider (4) the split. */
    @Override
    public void onProgressChanged(float progress) {
        if (curOpType == OP_EDGE) {
            curBlender.setBlurRadius(progress * MAX_BLUR);
            mSurfaceView.requestRender();
            return;
        }
        super.onProgressChanged(progress);
    }

    /** A random blender, and a random effect as the settings allow. */
    @Override
    public void randomOperations() {
        curBlender = (BlenderBase) getRandomOperation(blenders);
        super.randomOperations();
    }

    @Override
    protected void updateOperations() {
        List<EditOperation> ops = new ArrayList<>();
        ops.add(curBlender);
        if (curEffect != null) {
            ops.add(curEffect);
        }
        // The first extra texture is desTexel; without one the photo blends with itself.
        if (blendTexture != null) {
            ops.add(blendTexture);
        }
        mSurfaceView.setOperation(ops.toArray(new EditOperation[ops.size()]));
    }

    /** A picked photo (request 1002) becomes the second photo. */
    @Override
    public void changeOrAddImage(String imgPath) {
        if (imgPath != null && !inputPaths.isEmpty()) {
            setPhotos(inputPaths.get(0), imgPath);
        }
    }

    /** The second photo becomes the first and the other way round. */
    protected void swapPhotos() {
        if (blendPath != null && !inputPaths.isEmpty()) {
            setPhotos(blendPath, inputPaths.get(0));
        }
    }

    private void setPhotos(String first, String second) {
        if (!first.equals(inputPaths.get(0))) {
            inputPaths.set(0, first);
            orgInputPath = first;
            ((BaseEditorGLSurfaceView) mSurfaceView).setOverlayText(first);
            ((BlenderGLSurfaceView) mSurfaceView).reloadOverlays();
        }
        blendPath = second;
        prepareBlendPhoto();
        updateOperations();
    }

    /** Writes the second photo, cropped to the first one's shape, to the cache for the shader. */
    private void prepareBlendPhoto() {
        blendTexture = null;
        if (blendPath == null || inputPaths.isEmpty()) {
            return;
        }
        Bitmap photo = AppUtils.loadSampledBitmap(blendPath, BLEND_PHOTO_SIZE, BLEND_PHOTO_SIZE);
        if (photo == null) {
            return;
        }
        Bitmap cropped = cropToRatio(photo, photoRatio(inputPaths.get(0)));
        File file = new File(activity.getCacheDir(), ".blend.jpg");
        try {
            AppUtils.getInstance().saveBitmap(cropped, file.getAbsolutePath(), false);
            // a custom background item carries the second photo as the overlay's extra texture
            blendTexture = new BlurBackground(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (photo != cropped) {
            photo.recycle();
        }
    }

    /* ---------------------------------------------------------------- shared with the cameras */

    /** Width / height of a photo file as shown (EXIF turns counted); 1 if unknown. */
    protected static float photoRatio(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return 1f;
        }
        boolean turned = AppUtils.readExifRotation(path) % 180 != 0;
        return turned ? (float) bounds.outHeight / bounds.outWidth : (float) bounds.outWidth / bounds.outHeight;
    }

    /** The centre part of bitmap with width / height = ratio (bitmap itself if it has it). */
    protected static Bitmap cropToRatio(Bitmap bitmap, float ratio) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = Math.min(w, Math.round(h * ratio));
        int ch = Math.min(h, Math.round(w / ratio));
        if (cw <= 0 || ch <= 0 || (cw == w && ch == h)) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    /**
     * The blend without GL, through blender.weight: source mixed with the destination (scaled to
     * the source's size) by the share the blender's shader gives it. A new bitmap.
     */
    protected static Bitmap blend(Bitmap src, Bitmap des, BlenderBase blender) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap scaled = Bitmap.createScaledBitmap(des, w, h, true);
        int[] srcRow = new int[w];
        int[] desRow = new int[w];
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float ptX = blender.getOffsetX();
        float ptY = blender.getOffsetY();
        float blurV = blender.getBlurRadius();
        for (int y = 0; y < h; y++) {
            src.getPixels(srcRow, 0, w, 0, y, w, 1);
            scaled.getPixels(desRow, 0, w, 0, y, w, 1);
            float t = (y + 0.5f) / h;
            for (int x = 0; x < w; x++) {
                srcRow[x] = mix(srcRow[x], desRow[x], blender.weight(ptX, ptY, blurV, (x + 0.5f) / w, t));
            }
            out.setPixels(srcRow, 0, w, 0, y, w, 1);
        }
        if (scaled != des) {
            scaled.recycle();
        }
        return out;
    }

    /** a * (1 - share) + b * share, channel by channel, opaque. */
    private static int mix(int a, int b, float share) {
        int c = Color.BLACK;
        for (int shift = 0; shift < 24; shift += 8) {
            int v = (a >> shift) & 0xff;
            c |= Math.round(v + (((b >> shift) & 0xff) - v) * share) << shift;
        }
        return c;
    }
}
