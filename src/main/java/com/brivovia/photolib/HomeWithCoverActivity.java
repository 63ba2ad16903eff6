/*
 * Home screen variant that adds code 1001 for the cover editor on top of HomeBaseActivity's code
 * table and reuses its store-page menu handling. Like HomeBaseActivity, it obtains both ad
 * managers in initAdv and releases them in onDestroy.
 */
package com.brivovia.photolib;

import android.view.MenuItem;

import com.velsavex.corephoto.ads.nativeviews.NativeAdManager;
import com.velsavex.corephoto.ads.InterstitialAdManager;
import com.velsavex.corephoto.BaseHomeWithCoverActivity;

public class HomeWithCoverActivity extends BaseHomeWithCoverActivity {

    @Override
    protected Class<?> getActivityClass(int code) {
        Class<?> clazz = null;
        switch (code) {
            case 1001:
                clazz = CoverEditorActivity.class;
                break;
            default:
                clazz = HomeBaseActivity.getActivityClassStatic(code);
        }
        return clazz;
    }

    @Override
    protected void initAdv() {
        InterstitialAdManager.getInstance(this);
        NativeAdManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        InterstitialAdManager.releaseInstance();
        NativeAdManager.releaseInstance();
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The base handler runs only for items openStorePage did not match, and its result is
        // returned, whereas HomeBaseActivity always returns true.
        return HomeBaseActivity.openStorePage(this, menuItem) || super.onMenuItemClick(menuItem);
    }
}
