package com.brivovia.photolib;

import com.velsavex.corephoto.ads.BannerAd;

/**
 * Extends the shared template screen with a banner ad and maps each collage mode to the editor
 * activity of this app; the banner is released before the base teardown.
 */
public class TemplateActivity extends com.velsavex.corephoto.TemplateActivity {

	private BannerAd myBannerAd;
	
	@Override
	protected void initAdv() {
		myBannerAd = new BannerAd(this, R.id.adv_ll);
	}
	
	@Override
	protected Class<?> getActivityClass(int id) {
		switch (id) {
		case MODE_COLLAGE_D:
			return CollageDEditorActivity.class;
		case MODE_COLLAGE_S:
			return CollageSEditorActivity.class;
			
		case MODE_COLLAGE_F:
			return CollageFEditorActivity.class;
		}

		// Any id other than the three collage modes gets null.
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
