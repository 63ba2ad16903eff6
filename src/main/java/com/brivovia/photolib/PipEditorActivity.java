/*
 * Connects BasePipEditorActivity to this app's PipEditorHelper and puts a banner ad in adv_ll,
 * releasing the banner before the base class tears down.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.BasePipEditorActivity;
import com.brivovia.photolib.helper.PipEditorHelper;

public class PipEditorActivity extends BasePipEditorActivity {

    private BannerAd myBannerAd;
    
    @Override
    protected void initHelper() {
        // One object goes into both helper and baseHelper, so base code using either field gets
        // this app's settings and gallery routes.
        helper = new PipEditorHelper(this);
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
