/*
 * Cover editor screen that adds only a banner in adv_ll; initAdv creates it, and onDestroy
 * destroys and clears it before the base teardown. No helper is set here.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.BaseCoverEditorActivity;

public class CoverEditorActivity extends BaseCoverEditorActivity {

    private BannerAd myBannerAd;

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
