/*
 * Exercises the blender, free blender, blur and cover editors and the blender and blur cameras
 * under Robolectric. Each test opens a screen with its photos in "INTENT_PATHS", reads the
 * screen's private helper through field, and drives it with onMenuClick, onOperationClick and seek
 * bars, checking helper or surface state after each step. Saving is reached by clicking Done and
 * then calling onImageReady or onPictureTaken directly; the file named in the started
 * PhotoPreviewActivity's INTENT_OUT_PATH is then decoded. Test photos are cache JPEGs with two
 * coloured halves, so colour checks can tell left from right. The last test only builds fragment
 * shader text and compiles it.
 */
package com.velsavex.corephoto.helper;

import static com.velsavex.corephoto.surface.gl.ShaderCompileCheck.assertFragmentCompiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brivovia.photolib.BlenderCameraActivity;
import com.brivovia.photolib.BlenderEditorActivity;
import com.brivovia.photolib.BlenderFEditorActivity;
import com.brivovia.photolib.BlurCameraActivity;
import com.brivovia.photolib.BlurEditorActivity;
import com.brivovia.photolib.CoverEditorActivity;
import com.brivovia.photolib.EditorAndCameraSettingsActivity;
import com.brivovia.photolib.PhotoPreviewActivity;
import com.velsavex.corephoto.BaseBlenderCameraActivity;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.editor.base.ShaderEffect;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.blender.BlenderBase;
import com.velsavex.corephoto.surface.blender.HorizontalRectBlender;
import com.velsavex.corephoto.surface.blender.Split1Blender;
import com.velsavex.corephoto.surface.blender.Split2Blender;
import com.velsavex.corephoto.surface.image.BlurTexture;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The blender, free blender, blur and cover editors and the blender and blur cameras, started as
 * the app starts them. GL does not run: captures are simulated with onImageReady / onPictureTaken.
 */
@RunWith(RobolectricTestRunner.class)
public class BlendBlurScreensTest {

    /**
     * Runs before every test and registers camera ids 0 and 1, both back-facing with orientation
     * 90. The camera tests expect a 40x30 capture to be saved as 30x40, turned by this 90.
     */
    @Before
    public void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // a second one, so the cameras show Switch
        ShadowCamera.addCameraInfo(1, back);
    }

    /** A w x h JPEG in the cache: left half one colour, right half another. */
    private static Bitmap halves(int w, int h, int left, int right) {
        // The whole bitmap is filled with the right colour and then the left half is painted over
        // it. For odd w the right colour gets the extra column: w = 5 gives 2 left columns and 3
        // right ones.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        Bitmap l = Bitmap.createBitmap(w / 2, h, Bitmap.Config.ARGB_8888);
        l.eraseColor(left);
        new Canvas(b).drawBitmap(l, 0, 0, null);
        return b;
    }

    /**
     * Reusing a name overwrites the earlier file, because FileOutputStream truncates it. The
     * returned absolute path is what goes into INTENT_PATHS. JPEG at quality 95 keeps colours only
     * approximately, which is why pixel checks use near.
     */
    private static String photo(String name, Bitmap b) throws Exception {
        File f = new File(AppUtils.getInstance().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return f.getAbsolutePath();
    }

    /**
     * The same encoding kept in memory, as the byte[] that onPictureTaken receives.
     */
    private static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        return bytes.toByteArray();
    }

    /** A field of any class in o's hierarchy (the helpers' state lives in other packages). */
    static Object field(Object o, String name) throws Exception {
        // Walks from the runtime class up to Object, so the first class that declares the name
        // wins and a subclass field hides a same-named superclass field. getDeclaredField also
        // finds private fields, and setAccessible lets them be read.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /**
     * With no paths the intent carries no extra, which is how the camera screens are opened.
     * setup() takes the activity through create, start and resume, and idling the main looper runs
     * its posted work before any assertion.
     */
    private static <T extends Activity> T open(Class<T> c, String... paths) {
        Intent i = new Intent();
        if (paths.length > 0) {
            i.putExtra("INTENT_PATHS", paths);
        }
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Throws ClassCastException if the view with that id is not a RecyclerView, and
     * NullPointerException if it has no adapter.
     */
    static int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** Done, the simulated capture, and the preview the bp helper opens with the saved file. */
    private static void saveAndCheck(Activity a, Object helper) {
        // Done is clicked before the capture is delivered. The 20x20 bitmap handed to onImageReady
        // is what gets saved, and idling the looper lets that save finish before the started
        // activity is read.
        a.findViewById(R.id.action_done).performClick();
        ((com.velsavex.corephoto.editor.base.BaseEditor) helper).onImageReady(
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();
        assertPreviewOfSavedFile(a);
    }

    private static Bitmap assertPreviewOfSavedFile(Activity a) {
        // getNextStartedActivity removes the next queued intent and gives null if there is none,
        // so a missing preview fails here at getComponent.
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // decodeFile returns null for a missing or unreadable file, which assertNotNull then
        // reports.
        Bitmap saved = BitmapFactory.decodeFile(preview.getStringExtra("INTENT_OUT_PATH"));
        assertNotNull(saved);
        return saved;
    }

    /**
     * Each channel must lie strictly within 49 of its target. For example (250, 3, 1) is near red
     * (255, 0, 0), while (200, 0, 0) is not, since 55 is not below 50.
     */
    private static boolean near(int color, int r, int g, int b) {
        return Math.abs(Color.red(color) - r) < 50 && Math.abs(Color.green(color) - g) < 50
                && Math.abs(Color.blue(color) - b) < 50;
    }

    @Test
    public void blenderEditorBlendsTwoPhotosSwapsAndSaves() throws Exception {
        // The first photo is 40x30 (4:3) and the second 30x60, so any crop of the second photo to
        // the first one's shape can be seen.
        String first = photo("a.jpg", halves(40, 30, Color.RED, Color.GREEN));
        String second = photo("b.jpg", halves(30, 60, Color.BLUE, Color.WHITE));
        BlenderEditorActivity a = open(BlenderEditorActivity.class, first, second);
        BaseBlenderEditorHelper h = (BaseBlenderEditorHelper) field(a, "helper");
        // The count is 8 blend tools plus sticker and text.
        assertEquals(10, count(a, R.id.editor_menu_rv)); // 8 + sticker + text

        h.onMenuClick(0);
        // Menu 0 lists 31 blend shapes, and each operation index selects one blender class.
        assertEquals(31, count(a, R.id.editor_operation_rv));
        h.onOperationClick(2);
        assertTrue(h.curBlender instanceof Split2Blender);
        h.onOperationClick(5);
        assertTrue(h.curBlender instanceof HorizontalRectBlender);

        // The second photo goes to the shader cut to the first one's 4:3.
        Bitmap cut = BitmapFactory.decodeFile(new File(a.getCacheDir(), ".blend.jpg").getAbsolutePath());
        // A 0.05 tolerance leaves room for rounding the crop to whole pixels; 40:30 is 1.333.
        assertEquals(4f / 3f, (float) cut.getWidth() / cut.getHeight(), 0.05f);

        h.onMenuClick(1);
        ((SeekBar) a.findViewById(R.id.editor_sb)).setProgress(80);
        // Seek bar progress 80 is read back as a blur radius of 0.4.
        assertEquals(0.4f, h.curBlender.getBlurRadius(), 1e-4f);

        h.onMenuClick(3);
        // After menu 3 the first photo is the one blended in, so blendPath holds its path.
        assertEquals(first, h.blendPath);
        saveAndCheck(a, h);
    }

    @Test
    public void freeBlenderEditorAppliesBlendersAndSaves() throws Exception {
        String first = photo("a.jpg", halves(40, 30, Color.RED, Color.GREEN));
        String second = photo("b.jpg", halves(30, 60, Color.BLUE, Color.WHITE));
        BlenderFEditorActivity a = open(BlenderFEditorActivity.class, first, second);
        BaseBlenderFEditorHelper h = (BaseBlenderFEditorHelper) field(a, "helper");
        // The count is 9 tools plus sticker and text.
        assertEquals(11, count(a, R.id.editor_menu_rv)); // 9 + sticker + text
        // Both photos are overlays the user moves.
        assertEquals(2, ((List<?>) field(h, "overlays")).size());
        h.onMenuClick(0);
        // Operation indexes differ from the other editor's: here index 1 gives Split1Blender and
        // index 2 gives Split2Blender.
        h.onOperationClick(1);
        assertTrue(h.curBlender instanceof Split1Blender);
        h.onOperationClick(2);
        assertTrue(h.curBlender instanceof Split2Blender);
        saveAndCheck(a, h);
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void blenderCameraBlendsThePickedPhotoIntoThePicture() throws Exception {
        // Opened with no paths: the blend photo comes later from the picker result.
        BlenderCameraActivity a = open(BlenderCameraActivity.class);
        BaseBlenderCameraHelper h = (BaseBlenderCameraHelper) field(a, "helper");
        // Every toolbar button can be brought fully onto the 320 dp screen.
        ViewGroup bar = (ViewGroup) field(h, "toolbarView");
        // Each child is asked to be scrolled fully onto the screen immediately, then its visible
        // rectangle must be as wide as the child. Because && binds tighter than ||, children of
        // width 0 pass without the visibility check.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View b = bar.getChildAt(i);
            Rect r = new Rect(0, 0, b.getWidth(), b.getHeight());
            b.requestRectangleOnScreen(r, true);
            assertTrue(b.getWidth() == 0 || b.getGlobalVisibleRect(r) && r.width() == b.getWidth());
        }
        // Until a photo is chosen the preview shows the camera alone.
        assertNull(field(field(field(h, "mSurfaceView"), "overlay"), "blender"));
        // The picker's answer to the Photo button (request 1002).
        Intent picked = new Intent().putExtra("INTENT_PATHS", new String[]{photo("b.jpg", halves(30, 40, Color.BLUE, Color.BLUE))});
        // getDeclaredMethod does not search superclasses, so BaseBlenderCameraActivity must itself
        // declare onActivityResult. setAccessible is needed because Activity declares it
        // protected.
        Method result = BaseBlenderCameraActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // Request code 1002 with RESULT_OK and one path gives the camera its photo to blend.
        result.invoke(a, 1002, Activity.RESULT_OK, picked);
        // Merge saves the cross-fade its shader shows (mix by ptX, 0.5), on either side.
        Bitmap merged = BaseBlenderEditorHelper.blend(halves(4, 4, Color.RED, Color.RED),
                halves(4, 4, Color.BLUE, Color.BLUE), h.curBlender);
        assertEquals(Color.rgb(128, 0, 128), merged.getPixel(0, 2));
        assertEquals(Color.rgb(128, 0, 128), merged.getPixel(3, 2));
        // The blender button moves from the picker's initial blender to Split1Blender.
        a.findViewById(R.id.camera_blender_btn).performClick();
        assertTrue(h.curBlender instanceof Split1Blender);

        // A 40x30 all-red capture; with the photo all blue, every saved pixel tells which of the
        // two it came from.
        h.onPictureTaken(jpeg(halves(40, 30, Color.RED, Color.RED)), null);
        ShadowLooper.idleMainLooper();
        Bitmap saved = assertPreviewOfSavedFile(a);
        // 30x40 is the 40x30 capture turned by the registered 90 degrees.
        assertEquals(30, saved.getWidth());
        assertEquals(40, saved.getHeight());
        // Split1 around the centre: left and right wedges the picture, top and bottom the photo.
        assertTrue(near(saved.getPixel(1, 20), 255, 0, 0));
        assertTrue(near(saved.getPixel(15, 1), 0, 0, 255));
    }

    @Test
    public void blurEditorSetsStrengthAndBackgroundAndSaves() throws Exception {
        String first = photo("a.jpg", halves(40, 30, Color.RED, Color.GREEN));
        BlurEditorActivity a = open(BlurEditorActivity.class, first);
        BaseBlurEditorHelper h = (BaseBlurEditorHelper) field(a, "helper");
        // The helper's own blur texture instance is compared by equals against the first overlay.
        BlurTexture blur = h.blurTexture;
        // Behind the photo, which stays the surface's photo overlay.
        assertEquals(blur, ((List<?>) field(h, "overlays")).get(0));

        h.onMenuClick(0);
        ((SeekBar) a.findViewById(R.id.editor_sb)).setProgress(40);
        // Progress 40 is read back as a blur radius of 20.
        assertEquals(20, blur.getBlurRadius());

        h.onMenuClick(1);
        // Menu 1 lists 25 backgrounds.
        assertEquals(25, count(a, R.id.editor_operation_rv));
        h.onOperationClick(3);
        // Background 3 is a file named textures_blurbg_3.jpg with data in it, not the photo.
        assertTrue(blur.getPath().endsWith("textures_blurbg_3.jpg"));
        assertTrue(new File(blur.getPath()).length() > 0);
        h.onOperationClick(0);
        // Background 0 sets the blur back to the user's own photo path.
        assertEquals(first, blur.getPath());
        saveAndCheck(a, h);
    }

    @Test
    public void blurCameraSavesThePictureOverItsBlurredCopy() throws Exception {
        BlurCameraActivity a = open(BlurCameraActivity.class);
        BaseBlurCameraHelper h = (BaseBlurCameraHelper) field(a, "helper");
        // Turned upright (90 degrees): red on top, blue below.
        h.onPictureTaken(jpeg(halves(40, 30, Color.RED, Color.BLUE)), null);
        ShadowLooper.idleMainLooper();
        Bitmap saved = assertPreviewOfSavedFile(a);
        assertEquals(30, saved.getWidth());
        assertEquals(40, saved.getHeight());
        // Inside the frame the picture, shrunk; in the margin, at the colour edge, the blur mixes.
        assertTrue(near(saved.getPixel(15, 12), 255, 0, 0));
        int margin = saved.getPixel(1, 20);
        assertTrue(Color.red(margin) > 60 && Color.blue(margin) > 60);
    }

    @Test
    public void coverEditorFillsTheCoverChangesSizeAndSaves() throws Exception {
        CoverEditorActivity a = open(CoverEditorActivity.class, photo("a.jpg", halves(40, 30, Color.RED, Color.GREEN)));
        BaseCoverEditorHelper h = (BaseCoverEditorHelper) field(a, "helper");
        // The cover's width-to-height ratio starts at 851:315, about 2.70.
        assertEquals(851f / 315f, (Float) field(h, "whRatio"), 1e-4f);

        // Laid out (fitted) on an 851 x 315 surface, the photo is made to fill it.
        BaseOverlay photo = (BaseOverlay) ((List<?>) field(h, "overlays")).get(0);
        // The overlay is given a 40x30 image and updated for an 851x315 surface before
        // onSurfaceChanged runs.
        photo.setImageWidth(40);
        photo.setImageHeight(30);
        photo.update(851, 315);
        h.onSurfaceChanged();
        // Filling means scaling by the larger factor. Width needs 851/40 = 21.275, which makes the
        // height 638 and covers 315; height would need 10.5, leaving a 420-wide image with gaps.
        assertEquals(851f / 40f, photo.getScaleX(), 1e-3f);

        h.onMenuClick(1);
        // Menu 1 offers three sizes: index 1 gives 3:1 and index 2 gives 16:9.
        assertEquals(3, count(a, R.id.editor_operation_rv));
        h.onOperationClick(1);
        assertEquals(3f, (Float) field(h, "whRatio"), 1e-4f);
        h.onOperationClick(2);
        assertEquals(16f / 9f, (Float) field(h, "whRatio"), 1e-4f);
        // the app's preview and settings screens, named by string resources
        saveAndCheck(a, h);
        // The settings screen is started with mode 11.
        a.findViewById(R.id.action_settings).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorAndCameraSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(11, settings.getIntExtra("INTENT_SETTINGS_MODE", 0));
    }

    /** An overlay whose built shader can be read. */
    private static class Probe extends BaseOverlay {
        /**
         * isCamera is set before any shader is built, so the camera variant of the shader can be
         * produced.
         */
        Probe(boolean camera) {
            isCamera = camera;
        }

        /**
         * Operations are applied first because the built shader text depends on them.
         */
        String shader(EditOperation... ops) {
            applyOperations(ops);
            return buildFragmentShader();
        }
    }

    /**
     * Every blender from createBlenders is wrapped in a MaskBlender after a colour-inverting
     * effect and compiled; then Split1Blender with a blur background, and FRAME_CODE as an unnamed
     * effect, both in camera mode.
     */
    @Test
    public void newShadersCompile() {
        ShaderEffect effect = new ShaderEffect("negative", "texel = vec3(1.0) - texel;");
        for (EditOperation b : BaseBlenderEditorHelper.createBlenders()) {
            assertFragmentCompiles(new Probe(false).shader(effect, new BaseBlenderFEditorHelper.MaskBlender((BlenderBase) b)));
        }
        assertFragmentCompiles(new Probe(true).shader(new Split1Blender(), new BlurBackground("/photo.jpg")));
        assertFragmentCompiles(new Probe(true).shader(new ShaderEffect(null, BaseBlurCameraHelper.FRAME_CODE)));
    }
}
