// Stand-in for the app's native ad rendering helper: no ad ever loads, so nothing is rendered.
package com.velsavex.corephoto.ads.nativeviews;

import android.content.Context;

import com.facebook.ads.NativeAd;

public class AdUtils {

    private AdUtils() {
    }

    // The holder's views are left as inflated.
    public static void renderFacebookAd(Context context, NativeAd nativeAd, NativeAdViewHolder holder, int itemSize) {
    }
}
