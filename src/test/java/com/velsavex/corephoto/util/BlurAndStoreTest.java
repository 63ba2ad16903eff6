/*
 * Tests BlurUtils.applyBlur on a single bright point, a flat colour, a zero radius and a bitmap
 * decoded from PNG bytes. Also tests StoreLauncher, which opens the store page for a package that
 * is not installed and sends the photo to it once it is. Robolectric shadows supply the package
 * manager and record which activities are started.
 */
package com.velsavex.corephoto.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlurAndStoreTest {

    @Test
    public void blurSpreadsAPointAndKeepsAFlatColour() {
        // A black 21 x 21 image with a single white pixel at the centre.
        Bitmap src = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        src.setPixel(10, 10, Color.WHITE);

        Bitmap blurred = BlurUtils.applyBlur(src, 3, false);
        // With false the source is left as it was and the result is a separate bitmap.
        assertEquals(Color.WHITE, src.getPixel(10, 10));
        int centre = Color.red(blurred.getPixel(10, 10));
        int near = Color.red(blurred.getPixel(12, 10));
        // The centre's brightness is spread out, so it drops below 255 while a pixel two away
        // rises above 0.
        assertTrue(centre < 255 && near > 0 && near < centre);
        // The spread is the same along x and y.
        assertEquals(near, Color.red(blurred.getPixel(10, 12)));
        // Five pixels away, beyond radius 3, stays black.
        assertEquals(0, Color.red(blurred.getPixel(10, 15)));

        Bitmap flat = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(40, 120, 200));
        // A flat colour stays the same even at a corner, so the edges do not pull in outside
        // colour.
        assertEquals(Color.rgb(40, 120, 200), BlurUtils.applyBlur(flat, 4, true).getPixel(0, 8));
        // A radius of 0 gives null instead of a bitmap.
        assertNull(BlurUtils.applyBlur(flat, 0, false));
    }

    @Test
    public void blurWorksOnADecodedImmutableBitmap() {
        Bitmap src = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        src.setPixel(8, 8, Color.WHITE);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Decoding gives a bitmap from the decoder rather than one made with createBitmap.
        Bitmap decoded = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());

        // The return value is ignored and the decoded bitmap is read back. With the flag set, the
        // blurred result must show in the bitmap passed in.
        BlurUtils.applyBlur(decoded, 2, true);
        assertTrue(Color.alpha(decoded.getPixel(9, 8)) > 0);
    }

    @Test
    public void storeLauncherSendsThePhotoToAnInstalledAppElseOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(activity.getFilesDir(), "photo.jpg");

        // The package is not installed yet, so the launch falls back to the market details page
        // for it.
        StoreLauncher.launch(activity, photo, "com.example.instablur");
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // second launch.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.instablur"), store.getData());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.instablur";
        // Once the package is registered, the same call builds a SEND intent for that app instead.
        shadowOf(activity.getPackageManager()).installPackage(info);
        StoreLauncher.launch(activity, photo, "com.example.instablur");
        Intent send = shadowOf(activity).getNextStartedActivity();
        // The action is the package name plus ".action.SEND", and the intent is limited to that
        // package, with the photo's file Uri as the stream.
        assertEquals("com.example.instablur.action.SEND", send.getAction());
        assertEquals("com.example.instablur", send.getPackage());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
