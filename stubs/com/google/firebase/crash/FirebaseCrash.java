// Stand-in for Firebase Crash Reporting: reports and logs go to android.util.Log, nothing is sent.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }

    // Log refuses a null message, so a null one is written as "null".
    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
