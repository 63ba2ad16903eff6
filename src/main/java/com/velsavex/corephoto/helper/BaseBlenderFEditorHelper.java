package com.velsavex.corephoto.helper;

import android.graphics.Bitmap;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.RandomOpsUtil;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.d.parts.PatternBgHelper;
import com.velsavex.corephoto.surface.blender.Blender;
import com.velsavex.corephoto.surface.blender.BlenderBase;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The free blender (settings mode 33, the free collage's): like the free collage, the two photos
 * are overlays the user moves, scales and turns on a pattern background; the upper photo fades
 * into the lower one through the blender's shape, used as its alpha (source part shown,
 * destination part see-through). Swap puts the other photo on top; Photo adds or replaces the
 * upper one. Random follows mode 33: "0" effect, "10" blender, "11" background.
 */
public class BaseBlenderFEditorHelper extends BaseBlenderEditorHelper {
    private static final int MODE = 33;

    public BaseBlenderFEditorHelper(EditorActivity activity) {
        super(activity);
    }

    /** Both photos stay overlays (at most two). */
    @Override
    protected void takeSecondPhoto() {
        while (inputPaths.size() > 2) {
            inputPaths.remove(2);
        }
    }

    /** The plain editor surface (photos move with gestures), sharing this helper's overlay list. */
    @Override
    protected void createSurfaceView() {
        mSurfaceView = new BaseEditorGLSurfaceView(activity, this, logInfo);
        overlays = new ArrayList<>();
    }

    /** The blender's menus with Background before Effect. */
    @Override
    protected void loadMenus() {
        boolean created = menus == null;
        super.loadMenus();
        if (created) {
            menus.add(5, new TextMenuItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_bg.png", 8));
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        randomOpsSet = RandomOpsUtil.getRandomOpsValueSet(MODE, activity);
    }

    @Override
    public void randomOperations() {
        if (randomOpsSet == null || randomOpsSet.contains("10")) {
            curBlender = (BlenderBase) getRandomOperation(blenders);
        }
        if (randomOpsSet == null || randomOpsSet.contains("0")) {
            curEffect = getRandomOperation(effects);
        }
        if ((randomOpsSet == null || randomOpsSet.contains("11")) && partBgHelper instanceof PatternBgHelper) {
            ((PatternBgHelper) partBgHelper).randomizePattern();
        }
        updateOperations();
    }

    @Override
    public void onProgressChanged(final float progress) {
        super.onProgressChanged(progress);
        if (curOpType == 4) {
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    for (Overlay photo : overlays) {
                        ((BaseOverlay) photo).setSplitV(progress);
                    }
                }
            });
        }
    }

    /** The effect on both photos; the blender's shape as the upper photo's alpha. GL thread. */
    @Override
    protected void updateOperations() {
        final EditOperation effect = curEffect;
        final Blender mask = new MaskBlender(curBlender);
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < overlays.size(); i++) {
                    BaseOverlay photo = (BaseOverlay) overlays.get(i);
                    boolean top = i == 1;
                    if (effect == null) {
                        photo.applyOperations(top ? new EditOperation[]{mask} : new EditOperation[0]);
                    } else {
                        photo.applyOperations(top ? new EditOperation[]{effect, mask} : new EditOperation[]{effect});
                    }
                }
                mSurfaceView.requestRender();
            }
        });
    }

    /** The picked photo goes on top: added as the second overlay, or replacing it. */
    @Override
    public void changeOrAddImage(final String imgPath) {
        if (imgPath == null || inputPaths.isEmpty()) {
            return;
        }
        final boolean add = inputPaths.size() < 2;
        if (add) {
            inputPaths.add(imgPath);
        } else {
            inputPaths.set(1, imgPath);
        }
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                BaseOverlay photo;
                if (add) {
                    ((BaseEditorGLSurfaceView) mSurfaceView).addOverlays(imgPath);
                    photo = (BaseOverlay) overlays.get(overlays.size() - 1);
                } else {
                    photo = (BaseOverlay) overlays.get(1);
                    photo.setSource(imgPath);
                    photo.setLoaded(false);
                }
                // Loaded like the first photo once the surface has loaded that one.
                BaseOverlay first = (BaseOverlay) overlays.get(0);
                if (first.isLoaded()) {
                    photo.load(first.getWidth(), first.getHeight());
                    photo.update(first.getSurfaceWidth(), first.getSurfaceHeight());
                }
            }
        });
        updateOperations();
    }

    @Override
    protected void swapPhotos() {
        if (inputPaths.size() < 2) {
            return;
        }
        Collections.swap(inputPaths, 0, 1);
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (overlays.size() > 1) {
                    Collections.swap(overlays, 0, 1);
                }
            }
        });
        updateOperations();
    }

    /**
     * A blender whose code turns its shape into alpha: with white as source and black as
     * destination the blended value is how much of this photo shows.
     */
    static class MaskBlender implements Blender {
        private final BlenderBase blender;

        MaskBlender(BlenderBase blender) {
            this.blender = blender;
        }

        @Override
        public String getShaderCode() {
            return "vec3 photo = texel;\n"
                    + "srcTexel = vec3(1.0);\n"
                    + "desTexel = vec3(0.0);\n"
                    + blender.getShaderCode() + "\n"
                    + "gl_FragColor = vec4(photo, clamp(texel.r, 0.0, 1.0) * alpha);\n"
                    + "return;\n";
        }

        @Override
        public String getHeaderCode() {
            return blender.getHeaderCode();
        }

        @Override
        public int classify(float ptX, float ptY, float blurV, float s, float t) {
            return blender.classify(ptX, ptY, blurV, s, t);
        }

        @Override
        public float getBlurRadius() {
            return blender.getBlurRadius();
        }

        @Override
        public void setEffectEnabled(boolean effectEnabled) {
            blender.setEffectEnabled(effectEnabled);
        }

        @Override
        public float getOffsetX() {
            return blender.getOffsetX();
        }

        @Override
        public void setHasAlpha(boolean hasAlpha) {
            blender.setHasAlpha(hasAlpha);
        }

        @Override
        public float getOffsetY() {
            return blender.getOffsetY();
        }

        @Override
        public int getMode() {
            return blender.getMode();
        }

        @Override
        public String[] getTextures() {
            return blender.getTextures();
        }

        @Override
        public String getName() {
            return blender.getName();
        }

        @Override
        public String getThumbPath() {
            return blender.getThumbPath();
        }

        @Override
        public Bitmap loadThumbnail() {
            return blender.loadThumbnail();
        }
    }
}
