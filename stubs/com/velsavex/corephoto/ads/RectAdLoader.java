// Stand-in for the app's rectangle ad loader: no ad ever loads and no view is added to the container.
package com.velsavex.corephoto.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class RectAdLoader {
    private ViewGroup container;

    // The meaning of the flag in the real loader is unknown; the stand-in ignores it.
    public RectAdLoader(Activity activity, ViewGroup container, boolean flag) {
        this.container = container;
    }

    public void destroy() {
        container = null;
    }

    // The stand-in has nothing else to release, so this is the same as destroy().
    public void destroy2() {
        destroy();
    }
}
