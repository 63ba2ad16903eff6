// Stand-in for the app's interstitial ad manager: the singleton lifecycle is real, but no ad ever loads.
package com.velsavex.corephoto.ads;

import android.content.Context;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;

    private InterstitialAdManager() {
    }

    public static synchronized InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    // Returns the singleton or null, never creating it.
    public static synchronized InterstitialAdManager peekInstance() {
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    public boolean isAdLoaded() {
        return false;
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void showAd() {
    }
}
