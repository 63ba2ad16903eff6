/*
 * Follows the launcher intent through the splash screen to the home screen and, when the
 * screenshot system property names a file, draws the home window into a PNG there.
 */
package com.renvorix.instamirror;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and follows the splash to the home screen. With
 * -Dscreenshot=FILE.png the home screen is written there (README: "See the home screen").
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so it names the activity the manifest
        // marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);

        // Advancing the main looper by a simulated second runs the splash's delayed work, which
        // must start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity home = start(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class, home.getClass());

        String out = System.getProperty("screenshot");
        if (out != null) {
            View root = home.getWindow().getDecorView();
            // The bitmap takes the laid-out size of the decor view, and draw() paints the whole
            // window into it.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            FileOutputStream file = new FileOutputStream(out);
            shot.compress(Bitmap.CompressFormat.PNG, 100, file);
            file.close();
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // The class named in the started intent is loaded and checked to be an Activity, so
        // start() builds whichever screen the previous step launched.
        Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }
}
