/*
 * Blur camera screen: initHelper stores one BlurCameraHelper as helper and baseHelper, initAdv
 * attaches a banner to adv_ll, and onDestroy destroys that banner, if one was made, before the
 * base class tears down.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.BaseBlurCameraActivity;
import com.brivovia.photolib.helper.BlurCameraHelper;

public class BlurCameraActivity extends BaseBlurCameraActivity {

    private BannerAd myBannerAd;

	@Override
	protected void initHelper() {
		helper = new BlurCameraHelper(this);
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
