/*
 * Drives the photo picker under Robolectric through each of its modes: a single pick that forwards
 * to another activity, a multiple pick that returns paths to the caller, the collage buttons, the
 * minimum and maximum selection counts, and back navigation. Photos are real small JPEG files
 * written to a temporary folder; for album browsing they are also registered in an in-memory
 * SQLite table that FakeMediaProvider serves under the MediaStore authority. Each test builds the
 * activity from an Intent, alternates clicks on RecyclerView rows with waitFor, which advances the
 * main looper until the UI reaches the expected state, and then inspects the started or result
 * Intent through Robolectric shadows.
 */
package com.velsavex.corephoto;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsavex.corephoto.view.picker.model.ImageModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiPhotoSelectorActivityTest {

    /**
     * A fresh folder tree is created for every test and deleted afterwards, so absolute paths
     * never collide across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MediaStore's images table, enough for the picker's queries. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * An in-memory database that lives only as long as this provider instance, so each test
         * that registers the provider starts with an empty table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // With AUTOINCREMENT, inserted rows get ids 1, 2, and so on. The defaults let
            // insertIntoMediaStore supply only _data and date_added and still have orientation 0.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " orientation INTEGER DEFAULT 0, date_added INTEGER DEFAULT 0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // For an item URI ending in a number such as 5, the caller's selection is replaced by
            // "_id=5". For the collection URI the last segment "media" fails the digit pattern and
            // the caller's selection passes through unchanged.
            String last = uri.getLastPathSegment();
            if (last.matches("\\d+")) {
                selection = "_id=" + last;
            }
            // Projection and sort order go straight to SQLite, so every column the picker asks for
            // must be one of the four created in onCreate.
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the collection URI with the new row id appended, so the first insert yields
            // a URI ending in /1.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        /**
         * Only query and insert are backed by the table. These three report no type and zero rows
         * changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void grantStorage() {
        // Both storage permissions are granted before every test, so permission checks in the
        // activity under test see them as already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pickWithForwardActivityOpensItWithTheChosenPhoto() throws Exception {
        // Registers the fake provider for the MediaStore authority, so the picker's media queries
        // reach the SQLite table above.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        File folder = tmp.newFolder("DCIM");
        // The file times are 1000 s and 2000 s, and the MediaStore date_added values are 1 and 2.
        // By both measures b.jpg is the newer file.
        String older = jpeg(folder, "a.jpg", 1000);
        String newer = jpeg(folder, "b.jpg", 2000);
        insertIntoMediaStore(older, 1);
        insertIntoMediaStore(newer, 2);

        // ACTION_FORWARD_ACTIVITY carries a Class as a Serializable extra. The test expects the
        // picker to start that class instead of returning a result.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MultiPhotoSelectorActivity.class)
                .setAction("ACTION_PICK").putExtra("ACTION_FORWARD_ACTIVITY", Activity.class);
        MultiPhotoSelectorActivity activity = Robolectric.buildActivity(MultiPhotoSelectorActivity.class, start)
                .setup().get();
        RecyclerView rv = activity.findViewById(R.id.picker_rv);

        // albums: all photos, then DCIM
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
        // Row 1 is the DCIM album. The wait that follows holds until the album view shows its two
        // photos.
        click(rv, 1);
        waitFor(() -> rv.getChildCount() == 2);
        click(rv, 1);   // newest first: a.jpg is second

        Intent next = waitForStartedActivity(activity);
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
        // Only the clicked photo is forwarded, as a one-element path array.
        assertArrayEquals(new String[] { older }, next.getStringArrayExtra("INTENT_PATHS"));
    }

    @Test
    public void multiplePickReturnsTheChosenPaths() throws Exception {
        // The modification times are 3000, 2000 and 1000 s, so 0.jpg is the newest. Rows 0 and 2
        // are 0.jpg and 2.jpg, as the final assertion confirms.
        File folder = tmp.newFolder("saved");
        String p0 = jpeg(folder, "0.jpg", 3000);
        jpeg(folder, "1.jpg", 2000);
        String p2 = jpeg(folder, "2.jpg", 1000);

        // This test registers no FakeMediaProvider. The picker is pointed at the folder through
        // ACTION_SPECIFIC_FOLDER.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MultiPhotoSelectorActivity.class)
                .setAction("ACTION_MULTIPLE_PICK").putExtra("ACTION_SPECIFIC_FOLDER", folder.getPath());
        ActivityController<MultiPhotoSelectorActivity> controller =
                Robolectric.buildActivity(MultiPhotoSelectorActivity.class, start);
        // The calling activity must be set on the shadow before setup, so the activity already
        // sees itself as started for a result in onCreate.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("caller", "caller.Editor"));
        MultiPhotoSelectorActivity activity = controller.setup().get();
        RecyclerView rv = activity.findViewById(R.id.picker_rv);

        waitFor(() -> rv.getChildCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picker_ok_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.picker_collage_ll).getVisibility());
        click(rv, 0);
        click(rv, 2);
        // Clicking an already chosen photo adds it again. The result array keeps click order with
        // the duplicate: p0, p2, p0.
        click(rv, 0);   // the same photo twice
        activity.findViewById(R.id.picker_ok_btn).performClick();

        waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertArrayEquals(new String[] { p0, p2, p0 }, shadow.getResultIntent().getStringArrayExtra("INTENT_PATHS"));
    }

    @Test
    public void collageButtonsOpenTheirEditorsAndCurveFallsBackToGridAboveNine() throws Exception {
        File folder = tmp.newFolder("many");
        // Ten files with times 1000 to 1009 s, one more than the curve collage accepts.
        for (int i = 0; i < 10; i++) {
            jpeg(folder, i + ".jpg", 1000 + i);
        }
        // The second picker class, started with no action, is expected to show the collage bar.
        ActivityController<com.brivovia.photolib.MultiPhotoSelectorActivity> controller = Robolectric.buildActivity(com.brivovia.photolib.MultiPhotoSelectorActivity.class,
                new Intent().putExtra("ACTION_SPECIFIC_FOLDER", folder.getPath()));
        com.brivovia.photolib.MultiPhotoSelectorActivity activity = controller.setup().get();
        RecyclerView rv = activity.findViewById(R.id.picker_rv);
        waitFor(() -> rv.getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picker_collage_ll).getVisibility());
        click(rv, 0);
        click(rv, 1);

        // Each collage helper call consumes one started intent and then pause/resumes the picker.
        // The two-photo selection carries over, so every button sees 2 paths.
        assertEquals(com.brivovia.photolib.CollageDEditorActivity.class.getName(), collage(controller, R.id.btn_grid_collage, 2));
        assertEquals(com.brivovia.photolib.CollageSEditorActivity.class.getName(), collage(controller, R.id.btn_curve_collage, 2));
        assertEquals(com.brivovia.photolib.CollageFEditorActivity.class.getName(), collage(controller, R.id.btn_free_collage, 2));

        // 10 photos: the curve collage takes at most 9
        for (int i = 2; i < 10; i++) {
            waitFor(() -> rv.getChildCount() > 0);
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // With all 10 photos selected, the curve button is expected to open the grid editor class.
        assertEquals(com.brivovia.photolib.CollageDEditorActivity.class.getName(), collage(controller, R.id.btn_curve_collage, 10));
    }

    @Test
    public void fewerPhotosThanTheMinimumWarnsAndStays() throws Exception {
        File folder = tmp.newFolder("few");
        jpeg(folder, "0.jpg", 1000);
        jpeg(folder, "1.jpg", 2000);
        ActivityController<com.brivovia.photolib.MultiPhotoSelectorActivity> controller = Robolectric.buildActivity(com.brivovia.photolib.MultiPhotoSelectorActivity.class,
                new Intent().putExtra("ACTION_SPECIFIC_FOLDER", folder.getPath())
                        .putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 2));
        com.brivovia.photolib.MultiPhotoSelectorActivity activity = controller.setup().get();
        RecyclerView rv = activity.findViewById(R.id.picker_rv);
        // Both photos are listed, but only one is selected before the grid button is pressed, one
        // short of the minimum of 2.
        waitFor(() -> rv.getChildCount() == 2);
        click(rv, 0);

        View grid = activity.findViewById(R.id.btn_grid_collage);
        grid.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Choose at least 2 photos", ShadowToast.getTextOfLatestToast());
        // A refused collage starts nothing, leaves the picker open, and keeps the button enabled
        // so a retry is possible.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(grid.isEnabled());

        // the user can go on choosing
        click(rv, 1);
        grid.performClick();
        Intent next = waitForStartedActivity(activity);
        assertEquals(com.brivovia.photolib.CollageDEditorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void selectionStopsAtTheMaximumCount() throws Exception {
        File folder = tmp.newFolder("max");
        jpeg(folder, "0.jpg", 1000);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MultiPhotoSelectorActivity.class)
                .putExtra("ACTION_SPECIFIC_FOLDER", folder.getPath()).putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 2);
        MultiPhotoSelectorActivity activity = Robolectric.buildActivity(MultiPhotoSelectorActivity.class, start)
                .setup().get();
        RecyclerView rv = activity.findViewById(R.id.picker_rv);
        // The folder holds a single photo. Selecting it three times tests the limit of 2 without
        // needing more files.
        waitFor(() -> rv.getChildCount() == 1);
        click(rv, 0);
        click(rv, 0);
        // The first two selections are accepted silently. Only the third is refused with a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        click(rv, 0);

        assertEquals("You can choose up to 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.fragment.getSelectedImageModelList().size());
        ImageModel photo = activity.fragment.getSelectedImageModelList().get(0);
        // Repeat selections are counted on one ImageModel, whose selectedCount is 2, while the
        // selected list holds two entries.
        assertEquals(2, photo.selectedCount);
        assertEquals("2/2", ((android.widget.TextView) activity.findViewById(R.id.picker_count_tv)).getText().toString());
    }

    @Test
    public void backLeavesAnAlbumBeforeClosingThePicker() throws Exception {
        // The photo's parent folder is Camera. The album list then has two rows: all photos, then
        // Camera.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        insertIntoMediaStore(jpeg(tmp.newFolder("Camera"), "a.jpg", 1000), 1);
        MultiPhotoSelectorActivity activity = Robolectric.buildActivity(MultiPhotoSelectorActivity.class,
                new Intent().setAction("ACTION_PICK")).setup().get();
        RecyclerView rv = activity.findViewById(R.id.picker_rv);
        waitFor(() -> rv.getChildCount() == 2);
        click(rv, 1);
        // Opening an album sets the activity title to the folder name.
        assertEquals("Camera", activity.getTitle().toString());

        // The first back only leaves the album. The adapter goes back to the two album rows and
        // the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, rv.getAdapter().getItemCount());   // the album list again
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicks a collage button, checks the started editor intent, and returns its class name. The
     * pause/resume afterwards stands for coming back from the editor, so the next call starts from
     * the resumed picker.
     */
    private String collage(ActivityController<? extends Activity> controller, int buttonId, int expectedCount)
            throws Exception {
        Activity activity = controller.get();
        activity.findViewById(buttonId).performClick();
        Intent next = waitForStartedActivity(activity);
        assertEquals(expectedCount, next.getStringArrayExtra("INTENT_PATHS").length);
        // Every collage intent must name an output file ending in .jpg.
        assertTrue(next.getStringExtra("INTENT_OUT_PATH").endsWith(".jpg"));
        // back from the editor
        controller.pause().resume();
        return next.getComponent().getClassName();
    }

    private static void click(RecyclerView rv, int position) {
        // Throws NullPointerException if no view holder is bound at the position, so callers wait
        // for or scroll to the row first. The 50 ms idle runs whatever the click posted to the
        // main looper.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Intent waitForStartedActivity(Activity activity) throws Exception {
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes the
        // intent from the shadow's queue, so the value must be kept from the same call that tested
        // it.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Polls up to 200 times. Each round advances the main looper clock by 20 ms, which is 4 s of
     * looper time in all, and sleeps 10 ms of real time, so other threads can post their results.
     * If the condition never holds, the test fails after about 2 s of real sleeping.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Inserts through the ContentResolver, so the row lands in whichever provider is registered
     * for the MediaStore authority. In these tests that is FakeMediaProvider.
     */
    private static void insertIntoMediaStore(String path, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Writes a 40 by 30 JPEG at quality 90 and returns its absolute path, which is the exact
     * string the tests compare against the picker's output.
     */
    private static String jpeg(File folder, String name, long lastModified) throws Exception {
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The argument is in seconds and File.setLastModified takes milliseconds, so 2000 becomes
        // 2,000,000 ms.
        file.setLastModified(lastModified * 1000);
        return file.getAbsolutePath();
    }
}
