/*
 * Blender editor variant that builds a BlenderFEditorHelper for both helper and baseHelper and
 * shows a banner in adv_ll, which onDestroy destroys and clears before the base teardown.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.BaseBlenderFEditorActivity;
import com.brivovia.photolib.helper.BlenderFEditorHelper;

public class BlenderFEditorActivity extends BaseBlenderFEditorActivity {
	
	private BannerAd myBannerAd;
	
	@Override
	protected void initHelper() {
		helper = new BlenderFEditorHelper(this);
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
