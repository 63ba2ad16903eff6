/*
 * Home fragment that fills the adv_ll container with one of two ad kinds, chosen by screen shape.
 * initAdv overrides a BaseFragment hook and receives the root view. onDestroyView destroys
 * whichever ad was created and clears its field before the base teardown runs.
 */
package com.brivovia.photolib.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velsavex.corephoto.DeviceInfo;
import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.ads.RectAdLoader;
import com.velsavex.corephoto.fragment.BaseFragment;
import com.brivovia.photolib.R;

public class HomeFragment extends BaseFragment {

    private RectAdLoader myRectAd;

    private BannerAd myBannerAd;


    @Override
    protected void initAdv(View rootView) {
        Activity activity = getActivity();
        if (activity != null) {
            ViewGroup adv_ll = (ViewGroup) rootView.findViewById(R.id.adv_ll);
            int w = DeviceInfo.getScreenWidth(activity);
            int h = DeviceInfo.getScreenHeight(activity);
            // A rectangular ad is used unless the height is at most half the width. For 1080x1920,
            // 1920 > 540, so the rectangle is used. For 2000x900, 900 > 1000 fails, so a bottom
            // banner is used.
            if (h > w / 2) {
                myRectAd = new RectAdLoader(activity, adv_ll, false);
            } else {
                // The cast requires adv_ll to sit inside a LinearLayout; the banner is pinned to
                // the bottom with a 10-pixel margin.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adv_ll.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = 10;
                adv_ll.setLayoutParams(layoutParams);
                myBannerAd = new BannerAd(activity, adv_ll.getId());
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (myRectAd != null) {
            myRectAd.destroy();
            myRectAd = null;
        }
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroyView();
    }
}
