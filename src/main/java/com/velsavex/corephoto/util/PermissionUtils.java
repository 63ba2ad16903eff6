package com.velsavex.corephoto.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests the runtime permissions the app needs: storage (read and write external
 * storage) and camera.
 * <p/>
 * Callers ignore the request code in onRequestPermissionsResult and check again with the has*()
 * methods. The boolean argument of the request*() methods is kept for the callers' signature and
 * has no effect: the system dialog is always asked for.
 */
public class PermissionUtils {
    private static final int REQ_STORAGE_PERMISSIONS = 1101;
    private static final int REQ_CAMERA_PERMISSIONS = 1102;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    // The camera screens also save pictures, so storage is asked together with the camera.
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private PermissionUtils() {
    }

    private static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasStoragePermission(Context context) {
        return isGranted(context, STORAGE_PERMISSIONS);
    }

    public static boolean hasCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    /**
     * Asks for camera and storage together; the answer arrives in the activity's
     * onRequestPermissionsResult.
     */
    public static void requestCameraPermissions(Activity activity, boolean force) {
        ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQ_CAMERA_PERMISSIONS);
    }

    public static void requestStoragePermissions(Activity activity, boolean force) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQ_STORAGE_PERMISSIONS);
    }

    /**
     * Same as hasStoragePermission: the photo picker only needs storage.
     */
    public static boolean hasPermissions(Context context) {
        return hasStoragePermission(context);
    }

    /**
     * Same as requestStoragePermissions.
     */
    public static void requestPermissions(Activity activity, boolean force) {
        requestStoragePermissions(activity, force);
    }

    /**
     * Same as hasStoragePermission; used in save-error reports.
     */
    public static boolean hasFilePermission(Context context) {
        return hasStoragePermission(context);
    }

    /**
     * Same as hasStoragePermission; used in folder-creation reports.
     */
    public static boolean isPermissionGranted(Context context) {
        return hasStoragePermission(context);
    }
}
