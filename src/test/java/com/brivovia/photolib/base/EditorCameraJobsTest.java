/*
 * Robolectric tests for the generic editor and camera activities of the app layer. The editor test
 * opens BaseEditorActivity on a cached 40 x 30 JPEG and drives it through menu, operation,
 * settings, random and change. It then saves twice: first to the preview, then, with
 * INTENT_DONE_TO_FINISH, back to the caller. Capture is supplied by hand, through onImageReady for
 * the editor and onPictureTaken for the camera. The private fields helper, curEffect and overlay
 * are read through ReflectionHelpers, so renaming them breaks these tests.
 */
package com.brivovia.photolib.base;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brivovia.photolib.EditorAndCameraSettingsActivity;
import com.brivovia.photolib.PhotoPreviewActivity;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.editor.base.BaseCamera;
import com.velsavex.corephoto.editor.base.BaseEditor;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.render.BaseGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The generic editor and camera of the app layer (bp.base), as the home screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class EditorCameraJobsTest {

    /**
     * Builds the JPEG in memory so the same bytes can be written to a file or handed to the camera
     * callback.
     */
    private static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bos);
        return bos.toByteArray();
    }

    /**
     * Always writes in.jpg in the cache folder, replacing whatever an earlier call left there.
     */
    private static String photo() throws Exception {
        File f = new File(AppUtils.getInstance().getCacheDir(), "in.jpg");
        FileOutputStream out = new FileOutputStream(f);
        out.write(jpeg(40, 30));
        out.close();
        return f.getAbsolutePath();
    }

    private static BaseEditorActivity openEditor(Intent intent) {
        BaseEditorActivity a = Robolectric.buildActivity(BaseEditorActivity.class, intent).setup().get();
        // Idling the main looper runs work the activity posted during start-up, so the helper is
        // ready before the test calls it.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Capture is simulated: done asks the GL surface, the test hands the helper its picture. */
    private static void done(BaseEditorActivity a) {
        a.findViewById(R.id.action_done).performClick();
        // The busy overlay must show while the capture is pending; the helper is then handed a 20
        // x 20 bitmap, and idling lets the save and the next screen happen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_busy_fl).getVisibility());
        ((BaseEditor) ReflectionHelpers.getField(a, "helper")).onImageReady(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editorAppliesAnEffectAndOpensThePreviewWithTheSavedJpeg() throws Exception {
        Intent i = new Intent();
        i.putExtra("INTENT_PATHS", new String[]{photo()});
        BaseEditorActivity a = openEditor(i);
        BaseEditor h = ReflectionHelpers.getField(a, "helper");
        // effects, sizes, random (no frames in the generic editor)
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.editor_menu_rv)).getAdapter().getItemCount());
        h.onMenuClick(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_operation_rv).getVisibility());
        // Operation 2 of the effects list must reach the GL surface, which records a setOperation
        // call in its log.
        h.onOperationClick(2);
        BaseGLSurfaceView surface = (BaseGLSurfaceView) ((ViewGroup) a.findViewById(R.id.preview_rl)).getChildAt(0);
        assertTrue(surface.getLogInfo().toString().contains("setOperation"));

        // Settings (mode 11): with "Random effect" unticked Random keeps the effect, ticked it changes it
        assertTrue(a.findViewById(R.id.action_settings).isShown());
        a.findViewById(R.id.action_settings).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(11, settings.getIntExtra("INTENT_SETTINGS_MODE", 0));
        // The settings screen is built from the very intent the editor started, and the
        // random-effect box is the child tagged "0"; onActivityResume then lets the helper pick up
        // the changed setting.
        CheckBox randomEffect = (CheckBox) Robolectric.buildActivity(EditorAndCameraSettingsActivity.class, settings)
                .setup().get().findViewById(R.id.settings_random_ll).findViewWithTag("0");
        for (boolean ticked : new boolean[]{false, true}) {
            randomEffect.setChecked(ticked);
            h.onActivityResume();
            Object effect = ReflectionHelpers.getField(h, "curEffect");
            // Random is clicked up to 30 times until curEffect refers to a different object. When
            // ticked, a single pick may land on the same effect, hence the repeats; when unticked,
            // 30 clicks without change show the effect is kept.
            for (int k = 0; k < 30 && effect == ReflectionHelpers.getField(h, "curEffect"); k++) {
                a.findViewById(R.id.action_random).performClick();
            }
            assertEquals(ticked, effect != ReflectionHelpers.getField(h, "curEffect"));
        }
        // Change: the picked photo replaces the one being edited
        a.findViewById(R.id.action_change).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Change asks the picker with request code 1002, and the first path of its result becomes
        // the surface overlay's path.
        assertEquals(1002, pick.requestCode);
        String other = new File(AppUtils.getInstance().getCacheDir(), "other.jpg").getAbsolutePath();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("INTENT_PATHS", new String[]{other}));
        assertEquals(other, ((Overlay) ReflectionHelpers.getField(surface, "overlay")).getPath());

        done(a);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewActivity.class.getName(), next.intent.getComponent().getClassName());
        // Without INTENT_DONE_TO_FINISH the editor waits on the preview with request code 1 and
        // stays open.
        assertEquals(1, next.requestCode);
        String out = next.intent.getStringExtra("INTENT_OUT_PATH");
        assertNotNull(BitmapFactory.decodeFile(out));
        assertFalse(a.isFinishing());

        // INTENT_DONE_TO_FINISH: the path goes back to the caller instead
        File target = new File(AppUtils.getInstance().getCacheDir(), "out.jpg");
        // Reusing intent i keeps INTENT_PATHS, so the second editor opens the same photo.
        i.putExtra("INTENT_DONE_TO_FINISH", true);
        i.putExtra("INTENT_OUT_PATH", target.getAbsolutePath());
        BaseEditorActivity b = openEditor(i);
        done(b);
        assertTrue(b.isFinishing());
        assertEquals(target.getAbsolutePath(), shadowOf(b).getResultIntent().getStringExtra("INTENT_OUT_PATH"));
        // The result path must point at a non-empty file, so the save really wrote to the
        // requested target.
        assertTrue(target.length() > 0);
    }

    @Test
    public void cameraSwitchesFlashAndCameraAndOpensThePreviewWithTheShot() throws Exception {
        // Two cameras are registered, id 0 facing back and id 1 facing front, so a switch is
        // expected to go from id n to 1 - n.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        BaseCameraActivity a = Robolectric.buildActivity(BaseCameraActivity.class).setup().get();
        BaseCamera h = ReflectionHelpers.getField(a, "helper");
        // the camera id is kept in the preferences, so an earlier test may have left the front one
        int opened = ShadowCamera.getLastOpenedCameraId();
        String flash = h.getFlashMode();
        a.findViewById(R.id.flash_mode_btn).performClick();
        // One click on the flash button must move the helper to a different flash mode.
        assertNotEquals(flash, h.getFlashMode());
        a.findViewById(R.id.camera_switch_btn).performClick();
        assertEquals(1 - opened, ShadowCamera.getLastOpenedCameraId());

        a.findViewById(R.id.camera_capture_btn).performClick();
        h.onPictureTaken(jpeg(40, 30), null);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        Bitmap saved = BitmapFactory.decodeFile(next.intent.getStringExtra("INTENT_OUT_PATH"));
        // The 40 x 30 shot is saved 30 wide, so its sides come out swapped; both registered
        // orientations, 90 and 270, are quarter turns, so the check holds whichever camera is
        // active.
        assertEquals(30, saved.getWidth());
    }
}
