// Stand-in for the app's banner ad: no ad ever loads and no view is added to the container.
package com.velsavex.corephoto.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerAd {
    private ViewGroup container;

    // The container may be null if the activity has no view with that id.
    public BannerAd(Activity activity, int containerViewId) {
        this(activity, (ViewGroup) activity.findViewById(containerViewId));
    }

    public BannerAd(Activity activity, ViewGroup container) {
        this.container = container;
    }

    public void destroy() {
        container = null;
    }
}
