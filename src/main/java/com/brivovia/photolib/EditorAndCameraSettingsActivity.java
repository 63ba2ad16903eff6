/*
 * Settings screen that places a rectangular ad loader in the adv_ll view group and calls its
 * destroy2 on destroy, before the base teardown.
 */
package com.brivovia.photolib;

import android.view.ViewGroup;

import com.velsavex.corephoto.RandomOpsUtil;
import com.velsavex.corephoto.ads.RectAdLoader;

public class EditorAndCameraSettingsActivity extends RandomOpsUtil {
	
	private RectAdLoader myRectAd;
	
	@Override
	protected void initAdv() {
		myRectAd = new RectAdLoader(this, (ViewGroup) findViewById(R.id.adv_ll), true);
	}

	@Override
	public void onDestroy() {
		if (myRectAd != null) {
			myRectAd.destroy2();
		}
		super.onDestroy();
	}
}
