/*
 * Tests how the splash screen asks for permissions and chooses its destination. In the first test
 * the calling package is the app itself and the Intent names a destination class. It checks that
 * camera and storage permissions are requested, that a denial leaves the splash waiting, and that
 * once they are granted it forwards to the named class with FLAG_ACTIVITY_FORWARD_RESULT and
 * finishes. The second test uses a foreign action and no calling package, and expects the named
 * class to be ignored in favour of HomeActivity.
 */
package com.velsavex.corephoto;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivovia.photolib.SplashScreen;
import com.renvorix.instamirror.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void cameraDestinationAsksForCameraAndStorageThenForwards() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
                .putExtra(SplashActivity.INTENT_DEST_CLASS, Activity.class);
        // the home names the camera, and starts the splash for a result so that it can tell
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class, start);
        // The calling package must be set on the shadow before setup. The second test leaves it
        // unset.
        shadowOf(controller.get()).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashScreen splash = controller.setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // The shadow records the last requestPermissions call, including its request code and
        // requested permissions.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric records a permission request as a started activity with this action. Once
        // that entry is taken, the queue is empty, which shows the splash has not forwarded yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        // a denial leaves the splash waiting
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadow.getNextStartedActivity());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadow.getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_FORWARD_RESULT exactly, with no other flag set
        // alongside it.
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, next.getFlags());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anotherAppCannotNameTheDestination() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
                .setAction("other.app.OPEN").putExtra(SplashActivity.INTENT_DEST_CLASS, Activity.class);
        // No calling package is set here, so the destination extra is expected to be ignored.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
