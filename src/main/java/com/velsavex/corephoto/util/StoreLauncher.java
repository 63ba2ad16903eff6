package com.velsavex.corephoto.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens a sibling app by package name: hands it a photo when one is given, otherwise starts it,
 * and shows its store page when it is not installed.
 */
public class StoreLauncher {

    private StoreLauncher() {
    }

    /**
     * @param activity    The activity that starts the other app.
     * @param file        The photo to hand over, or null to just open the app.
     * @param packageName The package name of the other app.
     */
    public static void launch(Activity activity, File file, String packageName) {
        if (AppUtils.isPackageInstalled(packageName, activity)) {
            if (file != null) {
                // The sibling's home screen accepts "<its package>.action.SEND" (its appAction),
                // with the photo as EXTRA_STREAM.
                Intent sendIntent = new Intent(packageName + ".action.SEND");
                sendIntent.setPackage(packageName);
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                if (start(activity, sendIntent)) {
                    return;
                }
            }

            // No photo, or the app did not take the action: open it as the launcher would.
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null && start(activity, launchIntent)) {
                return;
            }
        }

        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!start(activity, marketIntent)) {
            // No store app on the device: use the web page instead.
            start(activity, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }
}
