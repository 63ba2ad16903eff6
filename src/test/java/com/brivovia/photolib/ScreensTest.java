/*
 * Robolectric tests that walk the app's screens as a user reaches them: the home buttons and
 * menus, the gallery, the single-photo screen, the crop screen and the about screen. Each home
 * button carries an Integer tag, and its hundreds digit decides the route. Editors (1xx) go
 * through the photo picker with the editor as forward target, cameras (2xx) go through the splash,
 * and 3xx screens open directly. Test photos are solid-colour JPEGs written by jpeg(), and touch()
 * dispatches single motion events. Started intents are read from the activity shadow in launch
 * order.
 */
package com.brivovia.photolib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavex.corephoto.SplashActivity;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.view.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void eachHomeButtonStartsTheScreenOfItsCode() throws Exception {
        // Maps each tag code whose button must be visible to the screen it leads to; a code absent
        // from the map means its button must not be visible.
        Map<Integer, Class<?>> screens = new HashMap<Integer, Class<?>>();
        screens.put(101, com.renvorix.instamirror.MirrorEditorActivity.class);
        screens.put(102, ShapeEditorActivity.class);
        screens.put(103, com.renvorix.instamirror.SquareEditorActivity.class);
        screens.put(104, PipEditorActivity.class);
        screens.put(105, BlenderEditorActivity.class);
        screens.put(107, FiltersEditorActivity.class);
        screens.put(201, com.renvorix.instamirror.MirrorCameraActivity.class);
        screens.put(202, BlenderCameraActivity.class);
        screens.put(203, CollageGCameraActivity.class);
        screens.put(204, ShapeCameraActivity.class);
        screens.put(301, MultiPhotoSelectorActivity.class);
        screens.put(303, TemplateActivity.class);
        screens.put(304, GalleryActivity.class);
        screens.put(305, GiftActivity.class);
        screens.put(306, AboutActivity.class);

        Activity home = Robolectric.buildActivity(com.renvorix.instamirror.HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        ViewGroup buttons = home.findViewById(R.id.home_buttons_ll);
        int shown = 0;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            // Every child of home_buttons_ll must carry an Integer tag; an untagged child gives
            // null, and unboxing it throws a NullPointerException.
            int code = (Integer) button.getTag();
            Class<?> screen = screens.get(code);
            // Visibility must agree with the map both ways: a listed button must be visible and an
            // unlisted one must not be.
            assertEquals("button " + code, screen != null, button.getVisibility() == View.VISIBLE);
            if (screen == null) {
                continue;
            }
            shown++;
            button.performClick();
            Intent next = shadow.getNextStartedActivity();
            String target = next.getComponent().getClassName();
            // Integer division takes the hundreds digit: 204 / 100 = 2, so ShapeCameraActivity is
            // checked in the splash branch.
            if (code / 100 == 1) {
                // editors: the picker picks one photo and forwards it
                assertEquals(MultiPhotoSelectorActivity.class.getName(), target);
                assertEquals("ACTION_PICK", next.getAction());
                // The target editor travels as a Serializable class extra for the picker to start
                // once a photo is picked.
                assertEquals(screen, next.getSerializableExtra("ACTION_FORWARD_ACTIVITY"));
            } else if (code / 100 == 2) {
                // cameras: the splash asks for the permissions first
                assertEquals(SplashScreen.class.getName(), target);
                // The splash receives the camera class under SplashActivity.INTENT_DEST_CLASS.
                assertEquals(screen, next.getSerializableExtra(SplashActivity.INTENT_DEST_CLASS));
            } else {
                assertEquals(screen.getName(), target);
                // Only code 301 must use a multiple pick with a minimum of 1; for every other
                // direct screen the action is null and getIntExtra falls back to its default 0.
                assertEquals(code == 301 ? "ACTION_MULTIPLE_PICK" : null, next.getAction());
                // a collage needs one photo: the picker warns when none is chosen
                assertEquals(code == 301 ? 1 : 0, next.getIntExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 0));
            }
        }
        // The loop only visits children that exist, so this count catches a listed code that has
        // no button in the layout.
        assertEquals(screens.size(), shown);

        // onCreateOptionsMenu is called by hand on a RoboMenu so the inflated items can be found
        // and clicked without an action bar.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        for (int id : new int[] { R.id.btn_editor_insta_mirror, R.id.btn_editor_insta_collage,
                R.id.btn_editor_insta_blender, R.id.btn_editor_insta_blur }) {
            assertTrue(menu.findItem(id) != null);
        }
        // the home with cover opens the store pages of its sibling-app items too
        Activity cover = Robolectric.buildActivity(HomeWithCoverActivity.class).setup().get();
        menu = new RoboMenu(cover);
        cover.onCreateOptionsMenu(menu);
        // The ternary picks the menu item for each short app name, and the expected store URL is
        // built from the same name.
        for (String app : new String[] { "instamirror", "instacollage" }) {
            ((RoboMenuItem) menu.findItem(app.equals("instamirror") ? R.id.btn_editor_insta_mirror
                    : R.id.btn_editor_insta_collage)).click();
            assertEquals("market://details?id=com.example." + app, shadowOf(cover).getNextStartedActivity().getDataString());
        }

        // a photo a sibling app sends opens in the photo editor
        String photo = jpeg(new File(home.getCacheDir(), "sent.jpg"), 40, 30);
        // A send intent with a file Uri in EXTRA_STREAM must make the home screen open the mirror
        // editor at start-up, with the photo's path as a one-element INTENT_PATHS array.
        Intent send = new Intent("com.renvorix.instamirror.action.SEND")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo)));
        Activity home2 = Robolectric.buildActivity(com.renvorix.instamirror.HomeActivity.class, send).setup().get();
        Intent editor = shadowOf(home2).getNextStartedActivity();
        assertEquals(com.renvorix.instamirror.MirrorEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(new String[] { photo }, editor.getStringArrayExtra("INTENT_PATHS"));
    }

    @Test
    public void galleryListsSavedPicturesNewestFirstAndOpensOne() throws Exception {
        // Both file names carry a date and time stamp, and the newer one is also written second,
        // so it must come first in the grid.
        File folder = AppUtils.getInstance().getRootFolder();
        String older = jpeg(new File(folder, "20240101_100000.jpg"), 40, 30);
        String newer = jpeg(new File(folder, "20240102_100000.jpg"), 40, 30);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_gv);
        // A count of exactly 2 requires the root folder to hold no other pictures when this test
        // starts.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, ((File) grid.getAdapter().getItem(0)).getAbsolutePath());
        assertEquals(older, ((File) grid.getAdapter().getItem(1)).getAbsolutePath());

        // getView builds a fresh row for position 1, and performItemClick passes it with position
        // 1 and id 1, which must open the older picture.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(older, next.getStringExtra("INTENT_OUT_PATH"));

        // The add button goes to the picker with the mirror editor as forward target, like the 1xx
        // home buttons.
        gallery.findViewById(R.id.gallery_add_btn).performClick();
        next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MultiPhotoSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(com.renvorix.instamirror.MirrorEditorActivity.class, next.getSerializableExtra("ACTION_FORWARD_ACTIVITY"));
    }

    @Test
    public void photoGoesToTheEditorAndTheResultIsShown() throws Exception {
        String path = jpeg(new File(AppUtils.getInstance().getCacheDir(), "photo.jpg"), 40, 30);
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class,
                new Intent().putExtra("INTENT_OUT_PATH", path)).setup().get();
        ImageView photoIv = photo.findViewById(R.id.photo_iv);
        assertEquals(40, ((BitmapDrawable) photoIv.getDrawable()).getBitmap().getWidth());

        photo.findViewById(R.id.photo_edit_btn).performClick();
        // getNextStartedActivityForResult keeps the request code, 1 here; receiveResult below
        // sends the result back against this intent.
        ShadowActivity.IntentForResult edit = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(com.renvorix.instamirror.MirrorEditorActivity.class.getName(),
                edit.intent.getComponent().getClassName());
        assertArrayEquals(new String[] { path }, edit.intent.getStringArrayExtra("INTENT_PATHS"));
        assertEquals(1, edit.requestCode);

        // the editor writes its result over the picture
        jpeg(new File(path), 20, 50);
        shadowOf(photo).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("INTENT_OUT_PATH", path));
        Bitmap shown = ((BitmapDrawable) photoIv.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(50, shown.getHeight());
    }

    @Test
    public void cropWritesTheDraggedRectangle() throws Exception {
        String in = jpeg(new File(AppUtils.getInstance().getCacheDir(), "in.jpg"), 200, 100);
        // The output is a separate hidden file in the cache folder, so the input is left as it is.
        String out = new File(AppUtils.getInstance().getCacheDir(), ".crop.jpg").getAbsolutePath();
        Intent start = new Intent().putExtra("INTENT_IN_PATH", in).putExtra("INTENT_OUT_PATH", out);
        ActivityController<PhotoCropActivity> controller = Robolectric.buildActivity(PhotoCropActivity.class, start);
        // The calling activity is set on the shadow before setup, so the crop screen has a caller
        // waiting for its result; the second half of the test builds one without it.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("caller", "caller.Editor"));
        PhotoCropActivity crop = controller.setup().get();
        // Idling the main looper runs posted work so the CropView has its size before the
        // coordinates below are derived from it.
        shadowOf(Looper.getMainLooper()).idle();

        // drag from (20, 10) to (120, 70) of the picture
        CropView view = crop.findViewById(R.id.crop_view);
        // The 200 x 100 picture is fitted by the smaller axis scale and centred: in an 800 x 800
        // view, scale = min(4, 8) = 4, left = 0 and top = (800 - 400) / 2 = 200, so picture point
        // (20, 10) is view point (80, 240).
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float left = (view.getWidth() - 200 * scale) / 2, top = (view.getHeight() - 100 * scale) / 2;
        touch(view, MotionEvent.ACTION_DOWN, left + 20 * scale, top + 10 * scale);
        touch(view, MotionEvent.ACTION_MOVE, left + 90 * scale, top + 40 * scale);
        // Releasing at picture point (120, 70) spans 120 - 20 = 100 by 70 - 10 = 60 picture
        // pixels, the size checked on the written file.
        touch(view, MotionEvent.ACTION_UP, left + 120 * scale, top + 70 * scale);
        crop.findViewById(R.id.crop_done_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(out, shadowOf(crop).getResultIntent().getStringExtra("INTENT_OUT_PATH"));
        assertTrue(crop.isFinishing());
        // With a caller set, done must return a result and finish without starting another screen.
        assertNull(shadowOf(crop).getNextStartedActivity());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the JPEG header, filling outWidth and outHeight without
        // building a bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out, bounds);
        assertEquals(100, bounds.outWidth);
        assertEquals(60, bounds.outHeight);

        // nobody waits for the result: the preview shows the cropped picture
        crop = Robolectric.buildActivity(PhotoCropActivity.class, start).setup().get();
        crop.findViewById(R.id.crop_done_btn).performClick();
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(out, next.getStringExtra("INTENT_OUT_PATH"));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Mirror Photo", ((TextView) about.findViewById(R.id.about_name_tv)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and meta state 0 gives a plain single-pointer
        // event; recycle returns it to the pool once dispatch has returned.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String jpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The fill gives the JPEG real pixel data; callers of this helper only check its size.
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }
}
