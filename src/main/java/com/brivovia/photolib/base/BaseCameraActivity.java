/*
 * Sets up the camera screen on CameraActivity with this app's BaseCameraHelper and a banner ad in
 * adv_ll. Teardown clears the ad container and then destroys the banner, and only after that hands
 * over to the base class.
 */
package com.brivovia.photolib.base;

import android.view.ViewGroup;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.base.CameraActivity;
import com.brivovia.photolib.R;
import com.brivovia.photolib.helper.base.BaseCameraHelper;

public class BaseCameraActivity extends CameraActivity {
	
    private BannerAd myBannerAd;
    
    @Override
    protected void initHelper() {
        helper = new BaseCameraHelper(this);
        baseHelper = helper;
    }
    
    @Override
	protected void initAdv() {
		myBannerAd = new BannerAd(this, R.id.adv_ll);
	}
    
    @Override
    public void onDestroy() {
    	// The container is cleared before the banner is destroyed, so no ad view stays attached to
    	// the layout during the rest of teardown.
    	if(findViewById(R.id.adv_ll) != null)
    		((ViewGroup)findViewById(R.id.adv_ll)).removeAllViews();
       
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        
        super.onDestroy();
    }
}
