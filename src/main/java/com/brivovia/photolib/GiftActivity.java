/*
 * Gift screen whose only addition is building its list adapter as a GiftViewAdapter over the
 * inherited appList.
 */
package com.brivovia.photolib;

import com.velsavex.corephoto.BaseGiftActivity;
import com.brivovia.photolib.view.adapter.GiftViewAdapter;

public class GiftActivity extends BaseGiftActivity {

    @Override
    protected void createAdapter() {
        mAdapter = new GiftViewAdapter(appList, this);
    }
}
