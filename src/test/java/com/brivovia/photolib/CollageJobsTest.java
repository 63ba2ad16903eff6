/*
 * Robolectric tests for the collage editors, the collage camera, the template screen and the photo
 * shader, mostly checking saved pictures pixel by pixel. Each editor test writes solid-colour
 * JPEGs to the cache directory, opens an editor with their paths, and changes layout and border
 * through the private helper and the seek bars. It then fills empty cells through a faked picker
 * result and decodes the picture passed to the preview screen. Colours are compared with a
 * tolerance, because JPEG compression shifts them.
 */
package com.brivovia.photolib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseCamera;
import com.velsavex.corephoto.editor.base.BaseEditor;
import com.velsavex.corephoto.surface.CollageSurfaceView;
import com.velsavex.corephoto.surface.gl.ShaderCompileCheck;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.overlays.photo.PhotoOperation;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.collage.CollageLayouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollageJobsTest {
    private static final int RED = Color.RED;
    private static final int GREEN = Color.GREEN;
    private static final int BLUE = Color.BLUE;
    private static final int YELLOW = Color.YELLOW;

    /**
     * Writes a solid w×h JPEG at quality 95 to the cache directory and returns its path; reusing a
     * name overwrites the earlier file.
     */
    private static String photo(String name, int color, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(AppUtils.getInstance().getCacheDir(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return f.getAbsolutePath();
    }

    /**
     * The editor's helper field is private, so reflection reads it to drive menu and operation
     * clicks directly.
     */
    private static BaseEditor helperOf(EditorActivity a) throws Exception {
        Field f = EditorActivity.class.getDeclaredField("helper");
        f.setAccessible(true);
        return (BaseEditor) f.get(a);
    }

    private static CollageSurfaceView viewOf(Activity a) {
        // The collage surface is taken to be the first child of preview_rl.
        return (CollageSurfaceView) ((ViewGroup) a.findViewById(R.id.preview_rl)).getChildAt(0);
    }

    /**
     * INTENT_PATHS may contain nulls, which stand for empty cells; idling the main looper runs the
     * work the activity posted during setup.
     */
    private static <T extends EditorActivity> T open(Class<T> type, String[] paths, int templateIndex) {
        Intent i = new Intent();
        i.putExtra("INTENT_PATHS", paths);
        i.putExtra("INTENT_TEMPLATE_INDEX", templateIndex);
        T a = Robolectric.buildActivity(type, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Each colour channel may differ by less than 40, because JPEG alters solid colours; alpha is
     * not compared.
     */
    private static void assertColor(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) < 40);
        assertTrue(msg, Math.abs(Color.green(expected) - Color.green(actual)) < 40);
        assertTrue(msg, Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private static int count(Activity a, int id) {
        // Number of items in the RecyclerView with this id, e.g. the list of layout choices.
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** The add button asks the picker for at most max photos (1003); it returns paths. */
    private static void addPhotos(Activity a, int max, String... paths) {
        a.findViewById(R.id.action_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1003, pick.requestCode);
        assertEquals(max, pick.intent.getIntExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 0));
        // receiveResult hands the paths back at once, as if the picker had returned them.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("INTENT_PATHS", paths));
    }

    /** Done: the collage is saved and shown in the preview; returns the saved picture. */
    private static Bitmap save(Activity a) {
        a.findViewById(R.id.action_done).performClick();
        // Saving posts work to the main looper, so the looper is idled before the preview intent
        // is read.
        ShadowLooper.idleMainLooper();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        return BitmapFactory.decodeFile(preview.getStringExtra("INTENT_OUT_PATH"));
    }

    /**
     * The first bar sets the border width and the second the corner radius, both in seek-bar
     * progress units.
     */
    private static void setBars(Activity a, int width, int radius) {
        ((SeekBar) a.findViewById(R.id.editor_sb)).setProgress(width);
        ((SeekBar) a.findViewById(R.id.editor_sb2)).setProgress(radius);
    }

    @Test
    public void gridEditorChangesLayoutAndBorderFillsACellAndSaves() throws Exception {
        // A 3-cell grid opened with two photos and one null, which leaves one empty cell.
        CollageDEditorActivity a = open(CollageDEditorActivity.class,
                new String[]{photo("r", RED, 60, 40), photo("g", GREEN, 40, 60), null}, 0);
        BaseEditor h = helperOf(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.action_add).getVisibility());
        // layout: the 3-cell grids; the second is three rows
        h.onMenuClick(0);
        // The layout menu offers exactly the 3-cell grids.
        assertEquals(CollageLayouts.create2DLayouts(3).size(), count(a, R.id.editor_operation_rv));
        h.onOperationClick(1);
        // border: 100 on the bar is 5 % of the shorter side
        h.onMenuClick(1);
        setBars(a, 100, 0);
        assertEquals(5f, viewOf(a).getBorderWidth(), 0.01f);
        // The picker limit is 1, matching the one empty cell; once that cell is filled, no overlay
        // is empty.
        addPhotos(a, 1, photo("b", BLUE, 50, 50));
        assertEquals(0, viewOf(a).getNumOfEmptyOverlays());

        Bitmap out = save(a);
        // Three stacked rows in a 1080 px picture are each about 360 px tall, so the row centres
        // are at y 180, 540 and 900.
        assertEquals(1080, out.getWidth());
        assertColor(RED, out.getPixel(540, 180));
        assertColor(GREEN, out.getPixel(540, 540));
        assertColor(BLUE, out.getPixel(540, 900));
        // 54 px border around and between the rows
        assertColor(Color.WHITE, out.getPixel(20, 540));
        // y 360 lies in the border between the first and second rows.
        assertColor(Color.WHITE, out.getPixel(540, 360));
    }

    @Test
    public void curveEditorChangesLayoutAndBorderFillsACellAndSaves() throws Exception {
        // Four cells, with the last one null.
        CollageSEditorActivity a = open(CollageSEditorActivity.class, new String[]{photo("r", RED, 60, 40),
                photo("g", GREEN, 40, 60), photo("b", BLUE, 50, 50), null}, 0);
        BaseEditor h = helperOf(a);
        h.onSurfaceChanged();
        // layout: the third 4-cell curve is four wavy columns
        h.onMenuClick(0);
        // Four curve layouts are offered for four cells.
        assertEquals(4, count(a, R.id.editor_operation_rv));
        h.onOperationClick(2);
        h.onMenuClick(1);
        setBars(a, 40, 50);
        // Width is the bar value / 20 (40 → 2), and radius is the bar value / 5 (50 → 10).
        assertEquals(2f, viewOf(a).getBorderWidth(), 0.01f);
        assertEquals(10f, viewOf(a).getBorderRadius(), 0.01f);
        addPhotos(a, 1, photo("y", YELLOW, 30, 30));

        Bitmap out = save(a);
        // Column centres at x 135, 405, 675 and 945 are a quarter of 1080 apart.
        assertColor(RED, out.getPixel(135, 540));
        assertColor(GREEN, out.getPixel(405, 540));
        assertColor(BLUE, out.getPixel(675, 540));
        assertColor(YELLOW, out.getPixel(945, 540));
        // x 8 falls in the outer border.
        assertColor(Color.WHITE, out.getPixel(8, 540));
        // the cell's rounded corner leaves its corner white
        assertColor(Color.WHITE, out.getPixel(24, 24));
    }

    @Test
    public void freeEditorChangesLayoutAndFrameAddsAPhotoAndSaves() throws Exception {
        CollageFEditorActivity a = open(CollageFEditorActivity.class,
                new String[]{photo("r", RED, 60, 40), photo("g", GREEN, 40, 60)}, 0);
        BaseEditor h = helperOf(a);
        // layout: the tidy arrangement, slots at the quarters
        h.onMenuClick(0);
        // Three free arrangements are offered.
        assertEquals(3, count(a, R.id.editor_operation_rv));
        h.onOperationClick(1);
        h.onMenuClick(1);
        setBars(a, 40, 0);
        addPhotos(a, 7, photo("b", BLUE, 50, 50));
        // The picker is asked for up to 7 photos; after one arrives, 6 empty overlays remain.
        assertEquals(6, viewOf(a).getNumOfEmptyOverlays());

        Bitmap out = save(a);
        // Slots sit at the quarters of 1080, centred at 270 and 810 on each axis; the fourth slot
        // stays white.
        assertColor(RED, out.getPixel(270, 270));
        assertColor(GREEN, out.getPixel(810, 270));
        assertColor(BLUE, out.getPixel(270, 810));
        assertColor(Color.WHITE, out.getPixel(810, 810));
        // the red photo spans x 43..497: a 21.6 px white frame inside its edge
        assertColor(Color.WHITE, out.getPixel(52, 270));
        // x 80 lies past the frame, on the photo itself.
        assertColor(RED, out.getPixel(80, 270));
    }

    @Test
    public void emptyTemplateFillsItsCellsFromTheAddButton() throws Exception {
        // new String[3] holds three nulls, giving an empty 3-cell collage on template 2.
        CollageDEditorActivity a = open(CollageDEditorActivity.class, new String[3], 2);
        assertTrue(viewOf(a).isEmpty());
        // INTENT_TEMPLATE_INDEX 2 among the 3-cell grids
        EditOperation expected = CollageLayouts.create2DLayouts(3).get(2);
        assertEquals(expected.getThumbPath(), viewOf(a).getLayout().getThumbPath());
        // Two photos for three cells fill cells 0 and 1, leaving cell 2 empty.
        addPhotos(a, 3, photo("r", RED, 20, 20), photo("g", GREEN, 20, 20));
        assertFalse(viewOf(a).isEmpty());
        assertEquals(1, viewOf(a).getNumOfEmptyOverlays());
        assertTrue(viewOf(a).photos().get(2).isEmpty());
        assertFalse(viewOf(a).photos().get(1).isEmpty());
    }

    @Test
    public void backAsksBeforeLeavingACollageWithPhotos() throws Exception {
        CollageSEditorActivity a = open(CollageSEditorActivity.class, new String[]{photo("r", RED, 20, 20), null}, 0);
        // Back with a photo shows a question: the negative button keeps the editor open, and the
        // positive one finishes it.
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());

        // nothing to lose: no question
        ShadowAlertDialog.reset();
        // The dialog record was reset just before, so assertNull below sees only dialogs shown by
        // the empty editor.
        CollageDEditorActivity empty = open(CollageDEditorActivity.class, new String[2], 0);
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void collageCameraTakesOneShotPerCellAndSaves() throws Exception {
        // A back camera with orientation 90 is registered before the camera activity is built.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CollageGCameraActivity a = Robolectric.buildActivity(CollageGCameraActivity.class).setup().get();
        // The helper field belongs to the camera base class and is read by reflection, like the
        // editors' helper.
        Field f = com.velsavex.corephoto.base.CameraActivity.class.getDeclaredField("helper");
        f.setAccessible(true);
        BaseCamera h = (BaseCamera) f.get(a);

        // the first grid: two cells, one over the other
        h.onPictureTaken(jpeg(RED), null);
        // After the first shot no screen starts; the second shot fills the last cell and leads to
        // the preview.
        assertNull(shadowOf(a).getNextStartedActivity());
        h.onPictureTaken(jpeg(BLUE), null);
        ShadowLooper.idleMainLooper();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap out = BitmapFactory.decodeFile(preview.getStringExtra("INTENT_OUT_PATH"));
        int w = out.getWidth();
        int hgt = out.getHeight();
        // Red on top, blue below, and white on the middle line between the two cells.
        assertColor(RED, out.getPixel(w / 2, hgt / 4));
        assertColor(BLUE, out.getPixel(w / 2, hgt * 3 / 4));
        assertColor(Color.WHITE, out.getPixel(w / 2, hgt / 2));
    }

    private static byte[] jpeg(int color) {
        // A solid 400×300 JPEG, passed to onPictureTaken as a shot.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, bos);
        return bos.toByteArray();
    }

    @Test
    public void templateShowsBothPagersAndOpensTheLayoutsEditor() {
        // Both storage permissions are granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TemplateActivity a = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager grids = (ViewPager) a.findViewById(R.id.layout_grid_vp);
        ViewPager curves = (ViewPager) a.findViewById(R.id.layout_classic_vp);
        assertTrue(grids.getAdapter().getCount() > 0);
        assertTrue(curves.getAdapter().getCount() > 0);
        assertTrue(a.findViewById(R.id.indicator_grid).isShown());
        assertTrue(a.findViewById(R.id.indicator_curve).isShown());

        // curves: 0 is the free style, then two 2-cell curves
        GridView curvePage = (GridView) curves.getChildAt(0);
        // Position 2 on the first curve page is the second 2-cell curve: template index 1 with two
        // paths.
        curvePage.performItemClick(null, 2, 2);
        Intent s = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CollageSEditorActivity.class.getName(), s.getComponent().getClassName());
        assertEquals(1, s.getIntExtra("INTENT_TEMPLATE_INDEX", -1));
        assertEquals(2, s.getStringArrayExtra("INTENT_PATHS").length);
        // Position 0 opens the free editor with template index 0.
        curvePage.performItemClick(null, 0, 0);
        Intent free = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CollageFEditorActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(0, free.getIntExtra("INTENT_TEMPLATE_INDEX", -1));

        // grids: two 2-cell grids, then the 3-cell ones
        ((GridView) grids.getChildAt(0)).performItemClick(null, 3, 3);
        // Position 3 on the first grid page is the second 3-cell grid: template index 1 with three
        // paths.
        Intent d = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CollageDEditorActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(1, d.getIntExtra("INTENT_TEMPLATE_INDEX", -1));
        assertEquals(3, d.getStringArrayExtra("INTENT_PATHS").length);
    }

    @Test
    public void photoShaderCompilesWithAnEffect() {
        // toString is overridden so the test can reach buildFragmentShader.
        PhotoOperation photo = new PhotoOperation(null) {
            @Override
            public String toString() {
                return buildFragmentShader();
            }
        };
        // The effect inverts each texel, and the fragment shader built with it applied must
        // compile.
        photo.applyOperations(new com.velsavex.corephoto.editor.base.ShaderEffect("e", "texel = vec3(1.0) - texel;"));
        ShaderCompileCheck.assertFragmentCompiles(photo.toString());
    }
}
