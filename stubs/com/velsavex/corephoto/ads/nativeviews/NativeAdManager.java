// Stand-in for the app's native ad manager: the singleton lifecycle is real, but no ad ever loads.
package com.velsavex.corephoto.ads.nativeviews;

import android.content.Context;

import com.facebook.ads.NativeAd;

public class NativeAdManager {
    private static NativeAdManager instance;

    private NativeAdManager() {
    }

    public static synchronized NativeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    // Returns the singleton or null, never creating it.
    public static synchronized NativeAdManager peekInstance() {
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    // No ad ever loads, so there is never a next one.
    public NativeAd nextAd() {
        return null;
    }

    // Accepts null. The stand-in NativeAd holds nothing to release.
    public static void destroyNativeAd2(NativeAd nativeAd) {
    }
}
