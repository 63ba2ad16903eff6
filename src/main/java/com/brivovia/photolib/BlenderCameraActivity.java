/*
 * Blender camera screen that builds a BlenderCameraHelper and a banner in adv_ll, then destroys
 * and clears that banner before the base onDestroy runs.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.BaseBlenderCameraActivity;
import com.brivovia.photolib.helper.BlenderCameraHelper;

public class BlenderCameraActivity extends BaseBlenderCameraActivity {
	
	private BannerAd myBannerAd;
	
	@Override
	protected void initHelper() {
		helper = new BlenderCameraHelper(this);
	}
	
	@Override
	protected void initAdv() {
		myBannerAd = new BannerAd(this, R.id.adv_ll);
		// baseHelper is set here rather than in initHelper, so it takes whatever helper holds at
		// the moment initAdv runs.
		baseHelper = helper;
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
