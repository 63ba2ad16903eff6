// Stand-in for the Facebook Audience Network MediaView: an empty view that never shows ad media.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    // Used when the view is inflated from a layout.
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // No ad ever loads, so there is no media to show.
    public void setNativeAd(NativeAd nativeAd) {
    }
}
