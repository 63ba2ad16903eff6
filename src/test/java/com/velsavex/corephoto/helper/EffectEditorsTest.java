/*
 * Tests the filters, shape, picture-in-picture and tilt editors and the filters and shape cameras
 * under Robolectric, reusing field and count from BlendBlurScreensTest. Editors are opened with
 * one 60x40 cache photo of colour (200, 40, 40), driven through their helper, and saved with Done
 * followed by a direct onImageReady call. Effect shaders are built from BaseOverlay or
 * OverlayLayer and compiled. The tilt test follows a round trip: the filters editor starts the
 * tilt editor for a result, the tilt editor finishes with its saved file, and that result is fed
 * back to the filters editor. The camera tests register one back camera and decode the saved
 * picture to check its pixels.
 */
package com.velsavex.corephoto.helper;

import static com.velsavex.corephoto.helper.BlendBlurScreensTest.count;
import static com.velsavex.corephoto.helper.BlendBlurScreensTest.field;
import static com.velsavex.corephoto.surface.gl.ShaderCompileCheck.assertFragmentCompiles;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brivovia.photolib.FiltersCameraActivity;
import com.brivovia.photolib.FiltersEditorActivity;
import com.brivovia.photolib.GalleryActivity;
import com.brivovia.photolib.PhotoPreviewActivity;
import com.brivovia.photolib.PipEditorActivity;
import com.brivovia.photolib.ShapeCameraActivity;
import com.brivovia.photolib.ShapeEditorActivity;
import com.brivovia.photolib.TiltEditorActivity;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.editor.base.BaseCamera;
import com.velsavex.corephoto.editor.base.BaseEditor;
import com.velsavex.corephoto.surface.blurbg.BackgroundItem;
import com.velsavex.corephoto.surface.effect.MatrixEffect;
import com.velsavex.corephoto.surface.effect.TiltShiftOverlay;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlay.OverlayLayer;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.render.BaseGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectEditorsTest {

    /**
     * An ARGB_8888 bitmap of size w x h, every pixel set to color.
     */
    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static String photo(String name) throws Exception {
        File f = new File(AppUtils.getInstance().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // Every photo is the same 60x40 colour, so the name only picks the cache file.
        solid(60, 40, Color.rgb(200, 40, 40)).compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return f.getAbsolutePath();
    }

    /**
     * The intent always carries exactly one path.
     */
    private static <T extends Activity> T open(Class<T> cls, String photo) {
        Intent i = new Intent();
        i.putExtra("INTENT_PATHS", new String[]{photo});
        T a = Robolectric.buildActivity(cls, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The fragment shader the overlay compiles with the operation. */
    private static String shader(BaseOverlay overlay, EditOperation op) throws Exception {
        // With null nothing is applied, giving the overlay's plain shader.
        if (op != null) {
            overlay.applyOperations(op);
        }
        // Fetched reflectively from BaseOverlay, so the method must be declared on that class
        // itself; setAccessible lets it be called from this package.
        java.lang.reflect.Method m = BaseOverlay.class.getDeclaredMethod("buildFragmentShader");
        m.setAccessible(true);
        return (String) m.invoke(overlay);
    }

    /** "Done", then the capture the surface would deliver: saved and shown in the preview. */
    private static void save(Activity a, BaseEditor h) throws Exception {
        a.findViewById(R.id.action_done).performClick();
        h.onImageReady(solid(30, 30, Color.BLUE));
        ShadowLooper.idleMainLooper();
        // The preview must be started for a result with request code 1, and its output file must
        // exist with data.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        assertTrue(new File(next.intent.getStringExtra("INTENT_OUT_PATH")).length() > 0);
    }

    @Test
    public void filtersEditorAppliesEffectsWithStrengthAndSaves() throws Exception {
        FiltersEditorActivity a = open(FiltersEditorActivity.class, photo("f.jpg"));
        BaseEditor h = (BaseEditor) field(a, "helper");
        h.onMenuClick(0);
        // Menu 0 lists 10 effects, and clicking index i makes effects.get(i) the current effect,
        // checked by identity.
        assertEquals(10, count(a, R.id.editor_operation_rv));
        List<?> effects = (List<?>) field(h, "effects");
        h.onOperationClick(3);
        assertSame(effects.get(3), field(h, "curEffect"));
        h.onOperationClick(1);
        assertSame(effects.get(1), field(h, "curEffect"));
        // Effect 1 blends the original and the effected texel by splitV, so its strength comes
        // from the surface's splitV.
        assertTrue(((BackgroundItem) effects.get(1)).getFragmentCode().contains("mix(orgTexel, texel, splitV)"));
        for (Object effect : effects) {
            assertFragmentCompiles(shader(new BaseOverlay(), (EditOperation) effect));
        }
        BaseGLSurfaceView view = (BaseGLSurfaceView) field(h, "mSurfaceView");
        // splitV starts at exactly 1; after menu 1 shows the seek bar, progress 40 sets it to 0.4.
        assertEquals(1f, view.getSplitV(), 0f);
        h.onMenuClick(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_sb_ll).getVisibility());
        ((SeekBar) a.findViewById(R.id.editor_sb)).setProgress(40);
        assertEquals(0.4f, view.getSplitV(), 1e-6f);
        save(a, h);
    }

    @Test
    public void shapeEditorCutsToTwoShapesAndSaves() throws Exception {
        ShapeEditorActivity a = open(ShapeEditorActivity.class, photo("s.jpg"));
        BaseEditor h = (BaseEditor) field(a, "helper");
        Object view = field(h, "mSurfaceView");
        // The shape starts as the circle mask. Operation i picks shape_{i+1}: index 2 gives the
        // star and index 3 the diamond.
        assertEquals("shape_masks/shape_1_circle.png", field(view, "maskPath"));
        h.onMenuClick(0);
        assertEquals(5, count(a, R.id.editor_operation_rv));
        h.onOperationClick(2);
        assertEquals("shape_masks/shape_3_star.png", field(view, "maskPath"));
        h.onOperationClick(3);
        assertEquals("shape_masks/shape_4_diamond.png", field(view, "maskPath"));
        save(a, h);
    }

    @Test
    public void pipEditorChangesFrameAndBlurAndSaves() throws Exception {
        PipEditorActivity a = open(PipEditorActivity.class, photo("p.jpg"));
        BaseEditor h = (BaseEditor) field(a, "helper");
        BaseGLSurfaceView view = (BaseGLSurfaceView) field(h, "mSurfaceView");
        List<?> frames = (List<?>) field(h, "frames");
        // The surface starts with frames.get(0), and each operation click swaps in the frame at
        // that index, checked by identity.
        assertSame(frames.get(0), field(view, "pipFrame"));
        h.onMenuClick(0);
        h.onOperationClick(2);
        assertSame(frames.get(2), field(view, "pipFrame"));
        h.onOperationClick(1);
        assertSame(frames.get(1), field(view, "pipFrame"));
        h.onMenuClick(1);
        ((SeekBar) a.findViewById(R.id.editor_sb)).setProgress(70);
        // Progress 70 on the blur bar sets splitV to 0.7.
        assertEquals(0.7f, view.getSplitV(), 1e-6f);
        save(a, h);
    }

    /** Keeps the alpha factors of glBlendFuncSeparate. */
    @Implements(GLES20.class)
    public static class BlendShadow extends ShadowGLES20 {
        /**
         * Static, so it keeps the last recorded pair across tests, and stays null until
         * glBlendFuncSeparate is called.
         */
        static int[] alpha;

        @Implementation
        protected static void glBlendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
            // Only the alpha factors are kept; the colour factors are not recorded.
            alpha = new int[]{srcAlpha, dstAlpha};
        }
    }

    @Test
    @Config(shadows = BlendShadow.class)
    public void tiltReturnsTheBandedPhotoToTheEditorThatAsked() throws Exception {
        FiltersEditorActivity editor = open(FiltersEditorActivity.class, photo("t.jpg"));
        BaseEditor eh = (BaseEditor) field(editor, "helper");
        // Menu 4 starts the tilt editor for a result with request code 1006.
        eh.onMenuClick(4);
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TiltEditorActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1006, asked.requestCode);

        // Built from the same intent the editor sent, so the tilt editor gets the editor's photo
        // path.
        TiltEditorActivity a = Robolectric.buildActivity(TiltEditorActivity.class, asked.intent).setup().get();
        ShadowLooper.idleMainLooper();
        BaseTiltEditorHelper h = (BaseTiltEditorHelper) field(a, "helper");
        // 1.5 is the photo's 60/40 ratio.
        assertEquals(1.5f, (Float) field(h, "whRatio"), 1e-6f);
        assertEquals(1, count(a, R.id.editor_menu_rv));
        h.onMenuClick(0);
        ((SeekBar) a.findViewById(R.id.editor_sb)).setProgress(20);
        ((SeekBar) a.findViewById(R.id.editor_sb2)).setProgress(50);
        // Progress 20 on the first bar and 50 on the second become position 0.2 and width 0.5, and
        // the surface mirrors them as bandPosition and bandWidth.
        assertEquals(0.2f, h.tiltPos, 1e-6f);
        assertEquals(0.5f, h.tiltWidth, 1e-6f);
        Object view = field(h, "mSurfaceView");
        assertEquals(0.5f, (Float) field(view, "bandWidth"), 1e-6f);
        ((SeekBar) a.findViewById(R.id.editor_sb)).setProgress(70);
        assertEquals(0.7f, (Float) field(view, "bandPosition"), 1e-6f);
        // The sharp band fades in over the blur, the frame's alpha staying opaque.
        Method created = BaseGLSurfaceView.class.getDeclaredMethod("onMySurfaceCreated");
        created.setAccessible(true);
        created.invoke(view);
        assertArrayEquals(new int[]{GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA}, BlendShadow.alpha);
        assertFragmentCompiles(shader(new TiltShiftOverlay("/t.jpg"), null));
        a.findViewById(R.id.action_done).performClick();
        h.onImageReady(solid(30, 20, Color.BLUE));
        ShadowLooper.idleMainLooper();
        // The tilt editor does not open a preview: it finishes with RESULT_OK and a result path
        // named .tilt.jpg, holding the 30-wide bitmap passed to onImageReady.
        assertTrue(a.isFinishing());
        Intent result = Shadows.shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        String tilted = result.getStringExtra("INTENT_OUT_PATH");
        assertEquals(".tilt.jpg", new File(tilted).getName());
        assertEquals(30, BitmapFactory.decodeFile(tilted).getWidth());

        // Delivering that result back under the original request makes the editor's surface
        // overlay point at the tilted file.
        Shadows.shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, result);
        assertEquals(tilted, ((BaseOverlay) field(field(eh, "mSurfaceView"), "overlay")).getPath());
    }

    private static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        solid(w, h, Color.rgb(200, 40, 40)).compress(Bitmap.CompressFormat.JPEG, 95, bos);
        return bos.toByteArray();
    }

    private static void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Orientation 0 keeps captures unturned, so a 60x40 JPEG is saved 60 wide. Only the camera
        // tests call this; nothing runs before every test here.
        back.orientation = 0;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Shutter, then the camera's JPEG: returns the picture the next screen is given. */
    private static Bitmap shoot(Activity a, BaseCamera h, Class<?> next) {
        // The shutter is clicked before the JPEG is delivered, then the looper runs the save, and
        // the started screen's INTENT_OUT_PATH file is decoded.
        a.findViewById(R.id.camera_capture_btn).performClick();
        h.onPictureTaken(jpeg(60, 40), null);
        ShadowLooper.idleMainLooper();
        Intent shown = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(next.getName(), shown.getComponent().getClassName());
        return BitmapFactory.decodeFile(shown.getStringExtra("INTENT_OUT_PATH"));
    }

    /**
     * Each channel may differ by up to 8, inclusive, from the expected value.
     */
    private static void assertColor(int r, int g, int b, int pixel) {
        assertEquals(r, Color.red(pixel), 8);
        assertEquals(g, Color.green(pixel), 8);
        assertEquals(b, Color.blue(pixel), 8);
    }

    @Test
    public void filtersCameraShowsTheChosenEffectAndSavesItInThePicture() throws Exception {
        backCamera();
        FiltersCameraActivity a = Robolectric.buildActivity(FiltersCameraActivity.class).setup().get();
        BaseFiltersCameraHelper h = (BaseFiltersCameraHelper) field(a, "helper");
        ViewGroup row = (ViewGroup) a.findViewById(R.id.camera_choice_ll);
        // Nine effect buttons. Clicking child 3 makes h.effects.get(3) the first operation on the
        // surface, checked by identity.
        assertEquals(9, row.getChildCount());
        row.getChildAt(3).performClick();   // negative
        Object view = field(h, "mSurfaceView");
        assertSame(h.effects.get(3), ((Object[]) field(view, "operations"))[0]);
        for (MatrixEffect effect : h.effects) {
            assertFragmentCompiles(shader(new OverlayLayer("", 0), effect));
        }
        Bitmap saved = shoot(a, h, GalleryActivity.class);
        assertEquals(60, saved.getWidth());
        // The negative of (200, 40, 40) is (255 - 200, 255 - 40, 255 - 40) = (55, 215, 215),
        // checked at the picture's centre (30, 20). The filters camera saves to the gallery, not
        // the preview.
        assertColor(55, 215, 215, saved.getPixel(30, 20));
    }

    @Test
    public void shapeCameraShowsAndSavesThePictureInTheShape() throws Exception {
        backCamera();
        ShapeCameraActivity a = Robolectric.buildActivity(ShapeCameraActivity.class).setup().get();
        BaseShapeCameraHelper h = (BaseShapeCameraHelper) field(a, "helper");
        Object view = field(h, "mSurfaceView");
        // Child 4 of the choice row switches the circle mask to the square mask.
        assertEquals("shape_masks/shape_1_circle.png", field(view, "maskPath"));
        ((ViewGroup) a.findViewById(R.id.camera_choice_ll)).getChildAt(4).performClick();   // square
        assertEquals("shape_masks/shape_5_square.png", field(view, "maskPath"));
        Bitmap saved = shoot(a, h, PhotoPreviewActivity.class);
        // The corner (1, 1) comes out white and the centre keeps the photo's (200, 40, 40).
        assertColor(255, 255, 255, saved.getPixel(1, 1));
        assertColor(200, 40, 40, saved.getPixel(30, 20));
    }
}
