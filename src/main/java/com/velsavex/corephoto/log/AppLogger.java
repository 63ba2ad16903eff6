package com.velsavex.corephoto.log;

import android.util.Log;

/**
 * Static logging front end; every call goes to android.util.Log.
 */
public class AppLogger {

    private AppLogger() {
    }

    // Log refuses a null message, and callers pass values such as e.getMessage().
    private static String text(String msg) {
        return String.valueOf(msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, text(msg));
    }
}
