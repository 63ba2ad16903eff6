/*
 * Robolectric tests for the mirror editor, mirror camera and square editor. Each editor reads a
 * cached JPEG whose left half is red and right half blue. The test grabs the helper through
 * reflection and drives its menus as clicks would. glReady sizes the GL surface so overlay scales
 * can be checked. saveToPreview clicks Done, hands over the captured bitmap and decodes the file
 * named by the preview intent. Pixel colours of the saved file show which half a mirror kept.
 */
package com.renvorix.instamirror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corephoto.editor.base.BaseCamera;
import com.velsavex.corephoto.editor.base.BaseEditor;
import com.velsavex.corephoto.surface.blurbg.BackgroundItem;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle5;
import com.velsavex.corephoto.surface.overlay.base.BaseOverlay;
import com.velsavex.corephoto.surface.render.BaseGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * The app's mirror editor, mirror camera and square editor, started as the app starts them. GL
 * does not run here: the renderer callbacks are driven by hand (onSurfaceCreated/Changed with a
 * GL10 that does nothing) and the capture is simulated (onImageReady / onPictureTaken).
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorJobsTest {
    /**
     * Compared with the class name of the started component.
     */
    private static final String PREVIEW = "com.brivovia.photolib.PhotoPreviewActivity";

    /** A 40 x 30 picture: the left half red, the right half blue. */
    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        c.drawRect(20, 0, 40, 30, p);
        return b;
    }

    private static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 95 keeps the two colour halves distinct enough for the pixel checks.
        b.compress(Bitmap.CompressFormat.JPEG, 95, bos);
        return bos.toByteArray();
    }

    private static Intent editorIntent() throws Exception {
        File f = new File(AppUtils.getInstance().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(f);
        out.write(jpeg(picture()));
        out.close();
        Intent i = new Intent();
        i.putExtra("INTENT_PATHS", new String[]{f.getAbsolutePath()});
        return i;
    }

    private static GL10 gl() {
        // Every call returns null, so the proxy can only stand in for void calls; a method
        // returning a primitive would fail when null is unboxed.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
    }

    /** The GL surface is created and sized 400 x 400, as on a device. */
    private static BaseGLSurfaceView glReady(BaseEditor h) {
        BaseGLSurfaceView v = ReflectionHelpers.getField(h, "mSurfaceView");
        v.onSurfaceCreated(gl(), null);
        // 400 x 400 is the size the scale checks in the tests below are worked against.
        v.onSurfaceChanged(gl(), 400, 400);
        ShadowLooper.idleMainLooper();
        return v;
    }

    private static int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** Done, the simulated capture, and the preview the editor opens with the saved picture. */
    private static Bitmap saveToPreview(Activity a, BaseEditor h, Bitmap captured) {
        a.findViewById(R.id.action_done).performClick();
        // The bitmap handed in passes through to the saved file, so its size is what the callers
        // check.
        h.onImageReady(captured);
        ShadowLooper.idleMainLooper();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PREVIEW, preview.getComponent().getClassName());
        return BitmapFactory.decodeFile(preview.getStringExtra("INTENT_OUT_PATH"));
    }

    private static boolean isBlue(int color) {
        // The thresholds allow for JPEG colour drift: blue above 200 with red below 60.
        return Color.blue(color) > 200 && Color.red(color) < 60;
    }

    @Test
    public void mirrorEditorListsAppliesAndSavesAMirror() throws Exception {
        MirrorEditorActivity a = Robolectric.buildActivity(MirrorEditorActivity.class, editorIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        BaseEditor h = ReflectionHelpers.getField(a, "helper");
        // mirror, effect, frame, more edit, sticker, random, text
        assertEquals(7, count(a, R.id.editor_menu_rv));
        h.onMenuClick(0);
        // The mirror list holds 22 styles; index 5 must match MirrorStyle5, checked below.
        assertEquals(22, count(a, R.id.editor_operation_rv));
        h.onOperationClick(5);

        // The photo fills the square picture and the FBO layer draws it through mirror 5.
        BaseGLSurfaceView v = glReady(h);
        BaseOverlay photo = ReflectionHelpers.getField(v, "overlay");
        assertEquals(40f, photo.getImageWidth(), 0f);
        // The 30-pixel height is scaled to fill the 400 square, so the scale is 400 / 30 ≈ 13.33
        // and the 40-pixel width overflows; 0.5 covers rounding.
        assertEquals(400f, 30 * photo.getScaleY(), 0.5f);
        BaseOverlay layer = ReflectionHelpers.getField(v, "overlayLayer");
        String code = ReflectionHelpers.getField(layer, "bodyCode");
        // The layer's fragment body must begin with the code of the chosen mirror style.
        assertTrue(code.startsWith(new MirrorStyle5().getFragmentCode()));

        Bitmap saved = saveToPreview(a, h, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        assertEquals(30, saved.getWidth());
    }

    @Test
    public void mirrorCameraSwitchesMirrorAndSavesTheMirroredPicture() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 0;
        ShadowCamera.addCameraInfo(0, back);
        MirrorCameraActivity a = Robolectric.buildActivity(MirrorCameraActivity.class).setup().get();
        BaseCamera h = ReflectionHelpers.getField(a, "helper");
        // With only a back camera registered, the flash button must be hidden.
        assertEquals(View.GONE, a.findViewById(R.id.flash_mode_btn).getVisibility());
        ViewGroup mirrors = (ViewGroup) a.findViewById(R.id.camera_mirror_ll);
        assertEquals(22, mirrors.getChildCount());
        // "Right": the right half on both sides.
        mirrors.getChildAt(1).performClick();
        a.findViewById(R.id.camera_capture_btn).performClick();
        h.onPictureTaken(jpeg(picture()), null);
        ShadowLooper.idleMainLooper();

        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PREVIEW, preview.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(preview.getStringExtra("INTENT_OUT_PATH"));
        assertEquals(40, saved.getWidth());
        // x = 4 lies in the picture's red half and x = 35 in its blue half; both reading blue
        // shows the mirror was applied to the saved picture.
        assertTrue(isBlue(saved.getPixel(4, 15)));
        assertTrue(isBlue(saved.getPixel(35, 15)));
    }

    @Test
    public void squareEditorChangesTheBackgroundAndSavesASquare() throws Exception {
        Intent intent = editorIntent();
        SquareEditorActivity a = Robolectric.buildActivity(SquareEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        BaseEditor h = ReflectionHelpers.getField(a, "helper");
        BaseGLSurfaceView v = glReady(h);

        // The whole photo fits the square, over the photo blurred.
        h.onViewReady();
        ShadowLooper.idleMainLooper();
        View surface = v;
        assertEquals(surface.getLayoutParams().width, surface.getLayoutParams().height);
        assertTrue(surface.getLayoutParams().width > 0);
        BaseOverlay photo = ReflectionHelpers.getField(v, "overlay");
        // Fitting the whole 40 x 30 photo makes its longer side span the square: 40 x 10 = 400,
        // which leaves bands above and below.
        assertEquals(400f, 40 * photo.getScaleX(), 0.5f);
        Object bg = ReflectionHelpers.getField(h, "partBgHelper");
        BackgroundItem first = ReflectionHelpers.getField(bg, "curPattern");
        // The first background pattern textures the photo itself, from the same path the intent
        // passed.
        assertEquals(intent.getStringArrayExtra("INTENT_PATHS")[0], first.getTexturePaths()[0]);

        // Background menu: the colour row, then a colour.
        h.onMenuClick(0);
        RecyclerView menu = (RecyclerView) a.findViewById(R.id.editor_menu_rv);
        // The menu is measured and laid out by hand, 2000 x 300, so its rows exist to be clicked.
        menu.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 2000, 300);
        menu.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_color_sv).getVisibility());
        ((ViewGroup) a.findViewById(R.id.editor_color_ll)).getChildAt(3).performClick();
        // Choosing a colour clears the pattern. The layer keeps each channel as its byte divided
        // by 256, so a red byte of 0xF4 (244) gives about 0.953.
        assertNull(ReflectionHelpers.getField(bg, "curPattern"));
        Object layer = ReflectionHelpers.getField(v, "background");
        assertEquals(0xF4 / 256f, (Float) ReflectionHelpers.getField(layer, "patternRed"), 1e-3f);

        // Back goes to the helper before saving, and the saved picture must still be square.
        h.onBackPressed();
        Bitmap saved = saveToPreview(a, h, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        assertEquals(saved.getWidth(), saved.getHeight());
    }
}
