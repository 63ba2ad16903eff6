/*
 * Robolectric tests that drive the image loader end to end. Each test writes a real JPEG into a
 * temporary folder, asks the loader to fill an ImageView, and then pumps the main looper until a
 * BitmapDrawable appears. The first test uses the static load with caller-supplied decode options
 * and a callback. The second subclasses the loader so that an id resolves to the file path.
 * waitForBitmap is the shared synchronisation point, so the assertions run only after the loader
 * has put its result into the view.
 */
package com.velsavex.corephoto.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fullImageIsSampledAndTurnedUprightByExif() throws Exception {
        // An 80 x 40 image tagged as turned 90 degrees: sampling by 2 gives 40 x 20, and turning
        // it upright swaps that to the asserted 20 x 40.
        final String path = jpeg(80, 40);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the file, so the tag is on disk before the loader opens the
        // path.
        exif.saveAttributes();

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback store the bitmap it receives.
        final Bitmap[] loaded = new Bitmap[1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        ImageLoader.load(RuntimeEnvironment.getApplication(), path, view, new ImageLoader.Callback() {
            @Override
            public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
                loaded[0] = bitmap;
            }
        }, options);
        waitForBitmap(view);

        // The callback's bitmap is read only after the view already shows one, so it must have
        // been delivered by then.
        assertNotNull(loaded[0]);
        assertEquals(20, loaded[0].getWidth());
        assertEquals(40, loaded[0].getHeight());
    }

    @Test
    public void thumbnailOfAPhotoKnownByPathIsSampledToTheItemSize() throws Exception {
        final String path = jpeg(800, 600);
        // The item size is 100, and getPath answers only for id -1; any other id gets null.
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), 100) {
            @Override
            protected String getPath(long id) {
                return id == -1 ? path : null;
            }
        };
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.loadImage("-1", new Object[] { 0, -1L, 0 }, view);
        Bitmap bitmap = waitForBitmap(view);

        // The two assertions fix the sample at 8: 800 x 600 / 8 is 100 x 75, or 7500 pixels,
        // within 100 x 100, while a sample of 4 would give 200 x 150, or 30000.
        assertTrue(bitmap.getWidth() * bitmap.getHeight() <= 100 * 100);
        assertEquals(800 / 8, bitmap.getWidth());
    }

    /**
     * Polls up to 200 times, each time advancing the main looper's clock by 20 ms and then
     * sleeping 10 ms of real time, so that work off the main thread can finish and work posted to
     * it can run.
     */
    private static Bitmap waitForBitmap(ImageView view) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (view.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
            Thread.sleep(10);
        }
        fail("no bitmap");
        // Unreachable, because fail throws; the return only satisfies the compiler.
        return null;
    }

    /**
     * Writes a solid-colour bitmap as a quality-90 JPEG into a fresh file that the TemporaryFolder
     * rule deletes after the test, and returns its absolute path.
     */
    private String jpeg(int width, int height) throws Exception {
        File file = tmp.newFile();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc6633);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }
}
