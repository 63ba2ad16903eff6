/*
 * Blender editor screen that stores one BlenderEditorHelper in both helper and baseHelper; initAdv
 * is empty, so the private myBannerAd is never assigned and onDestroy goes straight to the base
 * teardown.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.ads.BannerAd;
import com.brivovia.photolib.helper.BlenderEditorHelper;

public class BlenderEditorActivity extends com.velsavex.corephoto.BlenderEditorActivity {
	
	private BannerAd myBannerAd;
	
	@Override
	protected void initHelper() {
		helper = new BlenderEditorHelper(this);
		baseHelper = helper;	
	}
	
	@Override
	protected void initAdv() {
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
