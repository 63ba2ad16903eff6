/*
 * Runs the shape camera screen on CollageEditorActivity with this app's ShapeCameraHelper and a
 * banner ad in adv_ll; the banner is released before the base teardown.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.CollageEditorActivity;
import com.brivovia.photolib.helper.ShapeCameraHelper;

public class ShapeCameraActivity extends CollageEditorActivity {

    private BannerAd myBannerAd;
    
    @Override
    protected void initHelper() {
        // Both helper fields point at one ShapeCameraHelper, so code in the base class reaches the
        // same settings and gallery overrides.
        helper = new ShapeCameraHelper(this);
        baseHelper = helper;
    }

    @Override
	protected void initAdv() {
		myBannerAd = new BannerAd(this, R.id.adv_ll);
	}
    
    @Override
    public void onDestroy() {
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        
        super.onDestroy();
    }
}
