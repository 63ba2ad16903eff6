/*
 * Tests AppUtils under Robolectric: the singleton and root folder created at app start, listing
 * files by suffix, file size text, saving and reloading a JPEG with downsampling and EXIF
 * rotation, and snapping a rotation to quarter turns. Files are written in a per-test temporary
 * folder.
 */
package com.velsavex.corephoto.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appStartMakesTheSingletonAndItsRootFolder() {
        // getInstance takes no context here, so the instance must already exist once the
        // application has started.
        AppUtils utils = AppUtils.getInstance();
        File root = utils.getRootFolder();
        assertTrue(root.isDirectory());
        // The root folder's name comes from the root_folder string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.velsavex.corephoto.R.string.root_folder), root.getName());
        assertTrue(PreferenceHelper.getInstance() != null);
    }

    @Test
    public void listsFilesBySuffixNewestNameFirst() throws Exception {
        File folder = tmp.newFolder();
        // The names are timestamps, so ordering by name newest-first puts the 2025 file first and
        // the 2023 file last.
        new File(folder, "20240101_120000.jpg").createNewFile();
        new File(folder, "20250101_120000.jpg").createNewFile();
        new File(folder, "20230101_120000.jpg").createNewFile();
        // The .txt file is dropped by the .jpg filter but counted when the suffix is null.
        new File(folder, "notes.txt").createNewFile();

        List<File> files = AppUtils.listFilesBySuffix(folder, ".jpg");
        assertEquals(3, files.size());
        assertEquals("20250101_120000.jpg", files.get(0).getName());
        assertEquals("20230101_120000.jpg", files.get(2).getName());
        assertEquals(4, AppUtils.listFilesBySuffix(folder, null).size());
        // A folder that does not exist gives null, not an empty list.
        assertNull(AppUtils.listFilesBySuffix(new File(folder, "missing"), ".jpg"));
        // 1536 * 1024 = 1572864 bytes, which is 1.5 * 1024 * 1024, shown with two decimals.
        assertEquals("1.50 MB", AppUtils.formatFileSize(1536 * 1024));
    }

    @Test
    public void savedPhotoLoadsBackSampledAndTurnedByItsExif() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        String path = new File(tmp.getRoot(), "photo.jpg").getPath();
        // Saving recycles the bitmap passed in, so the caller must not use it afterwards.
        AppUtils.getInstance().saveBitmap(bitmap, path, false);
        assertTrue(bitmap.isRecycled());

        // The 400 x 200 image, limited to 100, comes back as 100 x 50 with its 2:1 ratio kept.
        Bitmap loaded = AppUtils.loadBitmapWithinSize(path, 100);
        assertEquals(100, loaded.getWidth());
        assertEquals(50, loaded.getHeight());
        // JPEG is lossy, so the test checks colour ranges rather than exact red.
        int pixel = loaded.getPixel(50, 25);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);

        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, AppUtils.readExifRotation(path));
        // The limit of 400 already fits, so there is no shrinking. The 90-degree tag swaps the
        // image to 200 x 400.
        Bitmap turned = AppUtils.loadBitmapWithinSize(path, 400);
        assertEquals(200, turned.getWidth());
        assertEquals(400, turned.getHeight());
    }

    @Test
    public void rotationSnapsToQuarterTurns() {
        // Here 100 snaps to 90 and 200 snaps to 180, so width becomes 20 and then stays 40. At 30
        // it snaps to 0 and returns the same instance.
        Bitmap src = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        assertEquals(20, AppUtils.rotateBitmapByAngle(src, 100).getWidth());
        Bitmap same = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        assertTrue(same == AppUtils.rotateBitmapByAngle(same, 30));
        assertEquals(40, AppUtils.rotateBitmapByAngle(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 200).getWidth());
    }
}
