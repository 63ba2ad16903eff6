package com.velsavex.corephoto;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.PreferenceHelper;

/**
 * Application base: starts the AppUtils and PreferenceHelper singletons, and answers screen size
 * and memory questions.
 */
public class DeviceInfo extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Nothing else creates these singletons, so AppUtils.getInstance() and
        // PreferenceHelper.getInstance() return null until this has run.
        AppUtils.getInstance(this);
        PreferenceHelper.getInstance(this);
    }

    /**
     * @return The screen width in pixels, from the display metrics of the given context.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return The screen height in pixels, from the display metrics of the given context.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return true when the system reports low memory right now, or the device is a low-RAM one.
     */
    public static boolean isInLowMem(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        if (memoryInfo.lowMemory) {
            return true;
        }

        // isLowRamDevice() exists from API 19 (KitKat).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activityManager.isLowRamDevice();
    }
}
