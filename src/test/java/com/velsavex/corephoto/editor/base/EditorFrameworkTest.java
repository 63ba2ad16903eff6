/*
 * Exercises the editor and camera base classes through small activity subclasses defined here,
 * each of which installs a helper in initHelper. H2 builds five TextMenuItems and then defers to
 * BaseEditorHelper2's loadMenus. H3 fills the list with crop and tilt first, so H2's own five are
 * skipped. The tests open each activity with INTENT_PATHS naming a small JPEG in the cache
 * directory. They drive menus through helper methods and view clicks, then check menu counts,
 * visibility, overlays on the surface, intents started for results, and the saved output file. The
 * camera test registers a back and a front camera with ShadowCamera.
 */
package com.velsavex.corephoto.editor.base;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.operations.background.pattern.PatternBackground;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorFrameworkTest {

    /**
     * Adds two accessors, self and part, that expose the helper and its current part helper for
     * assertions.
     */
    public static class H2 extends BaseEditorHelper2 {
        public H2(EditorActivity a) { super(a); }
        @Override protected void loadMenus() {
            // Menus are filled only while null. A subclass that fills them first, such as H3,
            // keeps its own list, and this block is then skipped.
            if (menus == null) {
                menus = new ArrayList<>();
                menus.add(new TextMenuItem("Effect", null, 1));
                menus.add(new TextMenuItem("Size", null, 3));
                menus.add(new TextMenuItem("More", null, 13));
                menus.add(new TextMenuItem("Bg", null, 8));
                menus.add(new TextMenuItem("Draw", null, 15));
            }
            super.loadMenus();
        }
        public BaseEditor self() { return this; }
        public Object part() { return curPartHelper; }
    }

    public static class H2Activity extends EditorActivity {
        /**
         * Both fields are set to the same instance, so either one reaches this helper.
         */
        @Override protected void initHelper() { helper = new H2(this); baseHelper = helper; }
        public BaseEditor h() { return helper; }
    }

    /** A BaseEditorHelper2 editor with the crop (12) and tilt (14) menu items. */
    public static class H3 extends H2 {
        public H3(EditorActivity a) { super(a); }
        /**
         * Runs before H2's loadMenus. By the time H2 checks, the list is already non-null, so only
         * Crop and Tilt are added here.
         */
        @Override protected void loadMenus() {
            if (menus == null) {
                menus = new ArrayList<>();
                menus.add(new TextMenuItem("Crop", null, 12));
                menus.add(new TextMenuItem("Tilt", null, 14));
            }
            super.loadMenus();
        }
        /**
         * Exposes inputPaths so a test can see which file replaced the original input.
         */
        public List<String> inputs() { return inputPaths; }
    }

    public static class CropTiltActivity extends EditorActivity {
        @Override protected void initHelper() { helper = new H3(this); baseHelper = helper; }
        public BaseEditor h() { return helper; }
    }

    public static class PlainActivity extends EditorActivity {
        /**
         * Uses BaseEditor itself, with none of the BaseEditorHelper2 menus.
         */
        @Override protected void initHelper() { helper = new BaseEditor(this); baseHelper = helper; }
        public BaseEditor h() { return helper; }
    }

    public static class CamActivity extends CameraActivity {
        @Override protected void initHelper() { helper = new BaseCamera(this); baseHelper = helper; }
        public BaseCamera h() { return helper; }
    }

    /**
     * Always writes the same cache file, p.jpg, and returns its path. Each call overwrites the
     * previous image.
     */
    private String photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File f = new File(AppUtils.getInstance().getCacheDir(), "p.jpg");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f.getAbsolutePath();
    }

    /**
     * Reads the adapter's item count, which needs no layout, unlike counting child views.
     */
    private int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void editorOpensEditsAndReturnsTheSavedPhoto() throws Exception {
        Intent i = new Intent();
        i.putExtra("INTENT_PATHS", new String[]{photo()});
        ActivityController<H2Activity> c = Robolectric.buildActivity(H2Activity.class, i).setup();
        // Runs work posted during setup before the helper is used.
        ShadowLooper.idleMainLooper();
        H2Activity a = c.get();
        H2 h = (H2) a.h();
        assertEquals(7, count(a, R.id.editor_menu_rv));   // 5 + sticker + text
        // Menu 0, Effect, opens the operation list with 10 entries.
        h.onMenuClick(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_operation_rv).getVisibility());
        assertEquals(10, count(a, R.id.editor_operation_rv));
        h.onOperationClick(2);
        // The first back only hides the operation list and returns false. With nothing left open,
        // the second back returns true.
        assertFalse(h.onBackPressed());
        assertEquals(View.GONE, a.findViewById(R.id.editor_operation_rv).getVisibility());
        assertTrue(h.onBackPressed());
        // more edit
        h.onMenuClick(2);
        // Menu 2, More, swaps in an 8-item menu and shows a back button.
        assertEquals(8, count(a, R.id.editor_menu_rv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_menu_back_btn).getVisibility());
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.editor_menu_rv);
        // Measuring and laying out the RecyclerView by hand makes it create child views. Without
        // this, getChildAt(0) would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 300);
        assertTrue(rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_sb_ll).getVisibility());
        ((SeekBar) a.findViewById(R.id.editor_sb)).setProgress(80);
        Thread.sleep(200);
        // Back from the seek bar hides it but keeps the 8-item menu. The next back restores the 7
        // top items.
        a.findViewById(R.id.editor_menu_back_btn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.editor_sb_ll).getVisibility());
        assertEquals(8, count(a, R.id.editor_menu_rv));
        Thread.sleep(200);
        a.findViewById(R.id.editor_menu_back_btn).performClick();
        assertEquals(7, count(a, R.id.editor_menu_rv));
        // draw
        h.onMenuClick(4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.drawingView).getVisibility());
        assertEquals(5, count(a, R.id.editor_menu_rv));
        a.findViewById(R.id.editor_menu_back_btn).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.drawingView).getVisibility());
        // leaving the drawing hands the strokes to the surface
        BaseEditorGLSurfaceView surface = (BaseEditorGLSurfaceView) h.self().mSurfaceView;
        assertTrue(surface.getLogInfo().toString().contains("loadDrawing()"));
        // bg: pattern item n (menu index n + 1) shows the patterns of folder a ... n
        h.onMenuClick(3);
        PartHelper bg = (PartHelper) h.part();
        // For n from 1 to 14, the menu index runs from 2 to 15 and the expected folder letter runs
        // from 'a' to 'n'. The one-second idle runs what the click posted before getCurOps is
        // read.
        for (int n = 1; n <= 14; n++) {
            bg.onMenuClick(n + 1);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            PatternBackground first = (PatternBackground) bg.getCurOps().get(0);
            assertTrue(first.getThumbPath().startsWith("thumbs/patterns/" + (char) ('a' + n - 1) + "/"));
        }
        a.findViewById(R.id.editor_menu_back_btn).performClick();
        // text
        h.onMenuClick(6);
        ShadowLooper.idleMainLooper();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("textFrag"));
        ((EditText) a.findViewById(R.id.text_input_et)).setText("Hello");
        a.findViewById(R.id.text_done_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Reads the surface's private list once. The later size checks expect the surface to
        // change this same list object in place.
        List<?> added = ReflectionHelpers.getField(surface, "textAndStickers");
        assertEquals(1, added.size());
        // a second text starts empty; Edit shows the text, Back keeps it selected, so Edit shows it again,
        // and Done puts the new one in its place; Edit, Back, then Delete removes it
        h.onMenuClick(6);
        ShadowLooper.idleMainLooper();
        EditText field = (EditText) a.findViewById(R.id.text_input_et);
        assertEquals("", field.getText().toString());
        // Back closes the empty text entry without adding an overlay.
        a.onBackPressed();
        Overlay hello = (Overlay) added.get(0);
        h.onOverlaySelect(hello);
        ShadowLooper.idleMainLooper();
        PartHelper textPart = (PartHelper) h.part();
        // The second pass presses back first. Edit must still show Hello, and the same overlay
        // object must stay at index 0.
        for (int edit = 0; edit < 2; edit++) {
            if (edit > 0) {
                a.onBackPressed();
            }
            textPart.onMenuClick(0);
            ShadowLooper.idleMainLooper();
            field = (EditText) a.findViewById(R.id.text_input_et);
            assertEquals("Hello", field.getText().toString());
            assertSame(hello, added.get(0));
        }
        field.setText("World");
        a.findViewById(R.id.text_done_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Done replaces the edited overlay in place: the count stays 1 and its path becomes World.
        assertEquals(1, added.size());
        assertEquals("World", ((Overlay) added.get(0)).getPath());
        h.onOverlaySelect((Overlay) added.get(0));
        ShadowLooper.idleMainLooper();
        textPart = (PartHelper) h.part();
        textPart.onMenuClick(0);
        ShadowLooper.idleMainLooper();
        a.onBackPressed();
        // After Edit and Back, part menu 1 deletes the selected text, which empties the list.
        textPart.onMenuClick(1);
        assertEquals(0, added.size());
        // sticker: pick the first icon
        h.onMenuClick(5);
        ShadowLooper.idleMainLooper();
        GridView icons = (GridView) a.findViewById(R.id.sticker_gv);
        // Clicks the view that the adapter builds for position 0, the first icon.
        icons.performItemClick(icons.getAdapter().getView(0, null, icons), 0, 0);
        a.findViewById(R.id.sticker_done_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, surface.getStickerCount());
        // A sticker is counted by getStickerCount and also stored in the shared list, which brings
        // its size back to 1.
        assertEquals(1, added.size());
        // toolbar
        assertNotNull(a.findViewById(R.id.action_settings));
        assertEquals(View.VISIBLE, a.findViewById(R.id.action_settings).getVisibility());
        // Done shows the busy overlay. Calling onImageReady stands in for the finished render,
        // after which the bitmap is saved and its path is returned in INTENT_OUT_PATH.
        a.findViewById(R.id.action_done).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_busy_fl).getVisibility());
        h.onImageReady(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        String out = org.robolectric.Shadows.shadowOf(a).getResultIntent().getStringExtra("INTENT_OUT_PATH");
        assertTrue(new File(out).length() > 0);
    }

    @Test
    public void cropAndTiltGoOutAndTheirResultsReplaceThePhoto() throws Exception {
        String p = photo();
        Intent i = new Intent();
        i.putExtra("INTENT_PATHS", new String[]{p});
        CropTiltActivity a = Robolectric.buildActivity(CropTiltActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        H3 h = (H3) a.h();

        // Menu 0, Crop, starts the crop activity for a result. The component comes from a string
        // resource and the request code is 1004.
        h.onMenuClick(0);
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(a.getString(R.string.activity_photo_crop), crop.intent.getComponent().getClassName());
        assertEquals(1004, crop.requestCode);
        assertEquals(p, crop.intent.getStringExtra("INTENT_IN_PATH"));
        String cropOut = crop.intent.getStringExtra("INTENT_OUT_PATH");
        assertEquals(new File(a.getCacheDir(), ".crop.jpg").getAbsolutePath(), cropOut);
        copy(p, cropOut);   // what the crop screen writes
        // receiveResult matches the started intent and delivers the result to the activity. The
        // crop result carries no path, so the helper's own .crop.jpg becomes the input.
        Shadows.shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(cropOut, h.inputs().get(0));

        // Tilt receives the current input, which is now the crop output, as its only path.
        h.onMenuClick(1);
        ShadowActivity.IntentForResult tilt = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(a.getString(R.string.activity_photo_tilt), tilt.intent.getComponent().getClassName());
        assertEquals(1006, tilt.requestCode);
        assertArrayEquals(new String[]{cropOut}, tilt.intent.getStringArrayExtra("INTENT_PATHS"));
        assertTrue(tilt.intent.getBooleanExtra("INTENT_DONE_TO_FINISH", false));
        assertFalse(tilt.intent.getBooleanExtra("INTENT_PBO_RENDER", true));
        String tiltOut = tilt.intent.getStringExtra("INTENT_OUT_PATH");
        assertEquals(new File(a.getCacheDir(), ".tilt.jpg").getAbsolutePath(), tiltOut);
        copy(p, tiltOut);
        // Here the result does carry INTENT_OUT_PATH, and the tilt output replaces the input.
        Shadows.shadowOf(a).receiveResult(tilt.intent, Activity.RESULT_OK, new Intent().putExtra("INTENT_OUT_PATH", tiltOut));
        assertEquals(tiltOut, h.inputs().get(0));
    }

    private static void copy(String from, String to) throws Exception {
        // REPLACE_EXISTING keeps the copy from failing when the target file already exists.
        java.nio.file.Files.copy(new File(from).toPath(), new File(to).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void plainEditorAppliesEffectAndSize() throws Exception {
        Intent i = new Intent();
        i.putExtra("INTENT_PATHS", new String[]{photo()});
        ActivityController<PlainActivity> c = Robolectric.buildActivity(PlainActivity.class, i).setup();
        ShadowLooper.idleMainLooper();
        PlainActivity a = c.get();
        BaseEditor h = a.h();
        // A plain BaseEditor shows 3 top menu items. Menu 1 opens 7 operations.
        assertEquals(3, count(a, R.id.editor_menu_rv));
        h.onMenuClick(1);
        assertEquals(7, count(a, R.id.editor_operation_rv));
        h.onOperationClick(2);
        h.onMenuClick(0);
        h.onOperationClick(3);
        a.findViewById(R.id.action_done).performClick();
        // onImageReady is called directly in place of a render. Afterwards the activity must
        // finish with the busy overlay hidden.
        h.onImageReady(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.editor_busy_fl).getVisibility());
    }

    @Test
    public void cameraSwitchesFlashAndCameraAndSavesAnUprightShot() throws Exception {
        // Camera id 0 faces back with orientation 90, and id 1 faces front with orientation 270.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK; back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT; front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<CamActivity> c = Robolectric.buildActivity(CamActivity.class).setup();
        CamActivity a = c.get();
        BaseCamera h = a.h();
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_switch_btn).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.flash_mode_btn).getVisibility());
        String before = h.getFlashMode();
        a.findViewById(R.id.flash_mode_btn).performClick();
        // Each flash button click is expected to change the helper's flash mode.
        assertNotEquals(before, h.getFlashMode());
        a.findViewById(R.id.camera_switch_btn).performClick();
        // Switching opens camera id 1, the front camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        a.findViewById(R.id.camera_resolution_btn).performClick();
        a.findViewById(R.id.camera_capture_btn).performClick();
        // A 40 by 30 JPEG is passed to onPictureTaken as though the camera had just taken it.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        h.onPictureTaken(bos.toByteArray(), null);
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        String out = org.robolectric.Shadows.shadowOf(a).getResultIntent().getStringExtra("INTENT_OUT_PATH");
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(out);
        // Width and height swap, from 40 by 30 in to 30 by 40 out, which fits a quarter-turn for
        // the front camera's 270-degree orientation.
        assertEquals(30, saved.getWidth());
        assertEquals(40, saved.getHeight());
        c.pause();
    }
}
