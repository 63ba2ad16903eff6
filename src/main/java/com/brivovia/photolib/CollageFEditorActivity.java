/*
 * Overlay editor screen set up with a CollageFEditorHelper, kept in both helper fields, and a
 * banner in adv_ll that onDestroy releases before the base teardown.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.OverlayEditorActivity;
import com.brivovia.photolib.helper.collage.CollageFEditorHelper;

public class CollageFEditorActivity extends OverlayEditorActivity {
	
	private BannerAd myBannerAd;
	
	@Override
	protected void initHelper() {
		helper = new CollageFEditorHelper(this);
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
