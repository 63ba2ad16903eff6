/*
 * Blurs a bitmap with a native routine, either in place or on a mutable copy, and reports any
 * Error that call throws.
 */
package com.velsavex.corephoto.util;

import android.graphics.Bitmap;

import com.google.firebase.crash.FirebaseCrash;
import com.velsavex.corephoto.jni.ImageBlur;

public class BlurUtils {
    public static Bitmap applyBlur(Bitmap src, int radius, boolean reuseSrc) {
        Bitmap dest = reuseSrc ? src : src.copy(src.getConfig(), true);

        // A radius below 1 returns null even when a copy was already made, so callers must handle
        // null.
        if(radius < 1){
            dest = null;
        } else {
            try{
                ImageBlur.blurBitMap(dest, radius);
            } catch (Error e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
            }
        }

        return dest;
    }
}
