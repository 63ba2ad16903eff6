package com.velsavex.corephoto.helper;

import android.graphics.Bitmap;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.image.BlurTexture;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The blur editor: the photo over a blurred copy of itself (a BlurTexture covering the surface,
 * behind the photo). Blur sets the blur radius; Background swaps the blurred picture for one of
 * the blur backgrounds (textures/blurbg/1..24, blurred the same way) or the photo again (the first
 * cell). Both layers move and zoom with gestures. Also effect, size, random, sticker and text.
 */
public class BaseBlurEditorHelper extends BaseEditorHelper2 {
    protected static final int OP_BLUR = 61;
    protected static final int OP_BACKGROUND = 62;
    /** The blur slider's 1. */
    private static final int MAX_BLUR_RADIUS = 50;

    /** The blurred layer; null without a photo. */
    protected BlurTexture blurTexture;
    /** The photo's own blur first, then the built-in backgrounds. */
    protected List<EditOperation> backgrounds;
    protected EditOperation curBackground;

    public BaseBlurEditorHelper(EditorActivity activity) {
        super(activity);
        backgrounds = new ArrayList<>();
        backgrounds.add(new BlurBackground(inputPaths.isEmpty() ? null : inputPaths.get(0)));
        for (int i = 1; i <= 24; i++) {
            backgrounds.add(new BlurBackground(i));
        }
        curBackground = backgrounds.get(0);
    }

    /** Shares this helper's overlay list with the surface, so the blurred layer can go in it. */
    @Override
    protected void createSurfaceView() {
        super.createSurfaceView();
        overlays = new ArrayList<>();
    }

    /** The blurred copy goes behind the photo (the surface's photo overlay stays the photo). */
    @Override
    protected void initHelper() {
        super.initHelper();
        if (!inputPaths.isEmpty()) {
            blurTexture = new BackdropTexture(inputPaths.get(0));
            overlays.add(0, blurTexture);
        }
    }

    @Override
    protected void loadMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(activity.getString(R.string.blur_menu_blur), "thumbs/menus/menu_blur.png", OP_BLUR));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", OP_BACKGROUND));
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
            case OP_BLUR:
                dismissViewModal();
                if (blurTexture != null) {
                    showOperationSb(OP_BLUR, R.string.blur_menu_blur, (float) blurTexture.getBlurRadius() / MAX_BLUR_RADIUS);
                }
                break;
            case OP_BACKGROUND:
                dismissViewModal();
                curOps = backgrounds;
                curOpIndex = backgrounds.indexOf(curBackground);
                showOperationGrid(OP_BACKGROUND);
                break;
            default:
                super.onMenuClick(position);
                break;
        }
    }

    @Override
    public void onOperationClick(int position) {
        if (curOpType == OP_BACKGROUND) {
            if (position >= 0 && position < backgrounds.size()) {
                curOpIndex = position;
                curBackground = backgrounds.get(position);
                updateSelectedOp(false);
                showBackground();
            }
            return;
        }
        super.onOperationClick(position);
    }

    @Override
    public void onProgressChanged(float progress) {
        if (curOpType == OP_BLUR) {
            if (blurTexture != null) {
                blurTexture.setBlurRadius(Math.max(1, Math.round(progress * MAX_BLUR_RADIUS)));
                reload(blurTexture);
            }
            return;
        }
        super.onProgressChanged(progress);
    }

    /** A new photo: the photo layer, and the blurred one when it shows the photo. */
    @Override
    public void changeOrAddImage(String imgPath) {
        if (imgPath == null || inputPaths.isEmpty()) {
            return;
        }
        boolean ownBlur = curBackground == backgrounds.get(0);
        super.changeOrAddImage(imgPath);
        backgrounds.set(0, new BlurBackground(imgPath));
        if (ownBlur) {
            curBackground = backgrounds.get(0);
        }
        if (overlays.size() > 1) {
            reload((BaseOverlay) overlays.get(1));
        }
        showBackground();
    }

    /** The blurred layer shows the current background's picture. */
    protected void showBackground() {
        if (blurTexture == null) {
            return;
        }
        String path = ((BlurBackground) curBackground).getTexturePaths()[0];
        if (path != null && !path.startsWith("/")) {
            path = copyAsset(path);
        }
        if (path != null) {
            blurTexture.setSource(path);
            reload(blurTexture);
        }
    }

    /** BlurTexture reads files: a built-in background is copied to the cache once. */
    private String copyAsset(String assetPath) {
        File file = new File(activity.getCacheDir(), ".blurbg_" + assetPath.replace('/', '_'));
        if (!file.exists()) {
            Bitmap bitmap = AppUtils.getInstance().loadBitmap(assetPath);
            if (bitmap == null) {
                return null;
            }
            try {
                AppUtils.getInstance().saveBitmap(bitmap, file.getAbsolutePath(), false);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /** Loads the layer again on the GL thread, if the surface has loaded it before. */
    private void reload(final BaseOverlay layer) {
        layer.setLoaded(false);
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (layer.getSurfaceWidth() > 0) {
                    layer.release();
                    layer.load(layer.getWidth(), layer.getHeight());
                    layer.update(layer.getSurfaceWidth(), layer.getSurfaceHeight());
                }
                mSurfaceView.requestRender();
            }
        });
    }

    /** The blurred copy covers the surface (the photo itself is fitted). */
    private static class BackdropTexture extends BlurTexture {
        BackdropTexture(String path) {
            super(path, 0);
        }

        @Override
        protected float getDefaultScale(float surfaceW, float surfaceH) {
            return Math.max(surfaceW / getImageWidth(), surfaceH / getImageHeight());
        }
    }
}
