package com.velsavex.corephoto.view.picker;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands an action (2 = collage button, 3 = OK) to its callback once the selection is ready: while
 * the picker still prepares the selected photos (hold() without done()) the action waits. All
 * methods run on the UI thread; the callback is always posted to it.
 */
public class ActionDispatcher {

    public interface Callback {
        void onCallback(int action);
    }

    private static int preparing;
    private static Callback pendingCallback;
    private static int pendingAction;

    private ActionDispatcher() {
    }

    /** The selection is being prepared: actions wait until the matching done(). */
    public static void hold() {
        preparing++;
    }

    /** One preparation finished; a waiting action goes out when none is left. */
    public static void done() {
        if (preparing > 0) {
            preparing--;
        }
        flush();
    }

    public static void dispatch(int action, Callback callback) {
        pendingAction = action;
        pendingCallback = callback;
        flush();
    }

    /** Forgets the owner's waiting action and any unfinished preparation. */
    public static void release(Callback owner) {
        if (pendingCallback == owner) {
            pendingCallback = null;
        }
        preparing = 0;
    }

    private static void flush() {
        if (preparing > 0 || pendingCallback == null) {
            return;
        }
        final Callback callback = pendingCallback;
        final int action = pendingAction;
        pendingCallback = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(action);
            }
        });
    }
}
