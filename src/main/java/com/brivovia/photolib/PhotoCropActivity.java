/*
 * Gives the crop screen a banner ad and picks the screen to open next: action 101 maps to
 * PhotoPreviewActivity.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.BasePhotoCropActivity;

public class PhotoCropActivity extends BasePhotoCropActivity {

	private BannerAd myBannerAd;
	
	@Override
	protected void initAdv() {
		myBannerAd = new BannerAd(this, R.id.adv_ll);
	}
	
	@Override
	protected Class<?> getActivity(int action) {
		switch (action) {
		case 101:
			return PhotoPreviewActivity.class;
		}

		// Every action other than 101 gets null.
		return null;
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
