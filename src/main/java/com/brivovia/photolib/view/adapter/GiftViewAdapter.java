/*
 * RecyclerView adapter for a list that mixes app entries with native ads. Ad rows get their own
 * inflated layout with 10-pixel margins and an AdViewHolder; all other view types and entries go
 * to the base adapter's create and bind. renderAds fills an ad row with a media view sized from
 * the cover image, a fresh AdChoices view, the title, a scaled icon, the body text, and a
 * call-to-action button registered for interaction.
 */
package com.brivovia.photolib.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.velsavex.corephoto.AdapterCallback;
import com.velsavex.corephoto.image.ImageLoader;
import com.velsavex.corephoto.view.adapter.BaseRecyclerAdapter;
import com.brivovia.photolib.R;

import java.util.List;

public class GiftViewAdapter extends BaseRecyclerAdapter {


    public GiftViewAdapter(List<Object> appModels, AdapterCallback callback) {
        super(appModels, callback);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerAdapter.ViewHolder holder;
        // onBindViewHolder casts the holder to AdViewHolder for every NativeAd entry. The view
        // type for those positions therefore has to be VIEW_TYPE_ADS.
        if (viewType == VIEW_TYPE_ADS) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ads, parent, false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Inflating against the parent without attaching gives the row
            // RecyclerView.LayoutParams, which this cast relies on. The margins are raw pixels,
            // not dp.
            layoutParams.setMargins(10, 10, 10, 10);
            itemView.setLayoutParams(layoutParams);
            holder = new AdViewHolder(itemView);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object object = appModels.get(position);
        if (object instanceof NativeAd) {
            renderAds((AdViewHolder) holder, (NativeAd) object);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }


    private void renderAds(AdViewHolder adViewHolder, NativeAd nativeAd) {
        // A null or not yet loaded ad leaves every view in the holder untouched.
        if (nativeAd != null) {
            boolean isNativeLoaded = nativeAd.isAdLoaded();
            try {
                if (isNativeLoaded) {
                    int h = 0;
                    int w = 0;
                    NativeAd.Image image = nativeAd.getAdCoverImage();
                    if (image != null) {
                        w = image.getWidth();
                        h = image.getHeight();
                    }
                    // Missing or zero cover dimensions fall back to a screen-wide 2:1 image, which
                    // gives a media view half the screen width in height.
                    if (w == 0) {
                        w = screenWidth;
                    }
                    if (h == 0) {
                        h = w / 2;
                    }

                    // The media height scales the cover to screen width and caps it at half that
                    // width. For screenWidth 1080 and a 1200x628 cover, 1080/1200*628 = 565, which
                    // exceeds 540, so the height is 540. A 600x200 cover gives 360.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, Math.min((int) (screenWidth / (double) w * h), screenWidth / 2));
                    adViewHolder.promoMv.setLayoutParams(layoutParams);
                    adViewHolder.promoMv.setNativeAd(nativeAd);
                    // a recycled row drops the AdChoices view of the ad it showed before
                    adViewHolder.topRl.removeView(adViewHolder.adChoicesView);
                    // A new AdChoices view is created for each bind because it is built from this
                    // specific NativeAd.
                    adViewHolder.adChoicesView = new AdChoicesView(giftActivity, nativeAd, true);
                    adViewHolder.topRl.addView(adViewHolder.adChoicesView);

                    adViewHolder.mTitleTv.setText(nativeAd.getAdTitle());
                    image = nativeAd.getAdIcon();
                    if (image != null && image.getHeight() > 0) {
                        // Clamps icon height around rh = 100 and keeps the aspect ratio. Heights
                        // above 200 shrink to 200: 300x400 becomes 150x200. Heights below 100 grow
                        // to 150: 64x64 becomes 150x150. An icon of zero height is left out.
                        int rh = 100;
                        w = image.getWidth();
                        h = image.getHeight();
                        if (h > rh * 2) {
                            h = rh * 2;
                            w = image.getWidth() * (rh * 2) / image.getHeight();
                        } else if (h < rh) {
                            h = (int) (rh * 1.5);
                            w = image.getWidth() * h / image.getHeight();
                        }
                        adViewHolder.mLogoIv.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                        ImageLoader.loadImage(giftActivity, image.getUrl(), adViewHolder.mLogoIv);
                    }
                    adViewHolder.mDescTv.setText(nativeAd.getAdBody());
                    adViewHolder.mOpenBtn.setText(nativeAd.getAdCallToAction());

                    // Registering a touch event to set the on touch listener
                    nativeAd.registerViewForInteraction(adViewHolder.mOpenBtn);
                }
            } catch (Exception e) {
                // Any exception while rendering is printed and swallowed, so the row stays filled
                // only as far as rendering got.
                e.printStackTrace();
            }
        }
    }



    /**
     * Holder for ad rows. It fills the base holder's logo, title, description and button fields
     * from the ad layout, so renderAds can use the same field names. It also keeps the current
     * AdChoices view so the next bind can remove it.
     */
    public static class AdViewHolder extends BaseRecyclerAdapter.ViewHolder {
        public RelativeLayout topRl;
        public MediaView promoMv;
        AdChoicesView adChoicesView;

        public AdViewHolder(View itemView) {
            super(itemView);
            topRl = (RelativeLayout) itemView.findViewById(R.id.adUnit);
            promoMv = (MediaView) itemView.findViewById(R.id.nativeAdMv);
            mLogoIv = (ImageView) itemView.findViewById(R.id.nativeLogo);
            mTitleTv = (TextView) itemView.findViewById(R.id.nativeAdTitle);
            mDescTv = (TextView) itemView.findViewById(R.id.nativeAdDesc);
            mOpenBtn = (Button) itemView.findViewById(R.id.nativeAdCTA);
        }
    }
}
