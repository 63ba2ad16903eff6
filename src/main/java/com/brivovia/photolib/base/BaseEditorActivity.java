/*
 * Sets up the editor screen on EditorActivity with this app's BaseEditorHelper, storing one
 * instance in both helper fields, and shows a banner ad in adv_ll. The banner is destroyed, when
 * one was created, before the base teardown runs.
 */
package com.brivovia.photolib.base;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.base.EditorActivity;
import com.brivovia.photolib.R;
import com.brivovia.photolib.helper.base.BaseEditorHelper;

public class BaseEditorActivity extends EditorActivity {

    private BannerAd myBannerAd;
    
    @Override
    protected void initHelper() {
        helper = new BaseEditorHelper(this);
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
        }
        
        super.onDestroy();
    }
}
