// Stand-in for the Facebook Audience Network NativeAd: no network, no ad ever loads.
package com.facebook.ads;

import android.view.View;

public class NativeAd {

    // Stand-in for NativeAd.Image: an image address with its size in pixels.
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String adTitle;
    private final String adBody;
    private final String adCallToAction;
    private final Image adIcon;
    private final Image adCoverImage;

    public NativeAd(String adTitle, String adBody, String adCallToAction, Image adIcon, Image adCoverImage) {
        this.adTitle = adTitle;
        this.adBody = adBody;
        this.adCallToAction = adCallToAction;
        this.adIcon = adIcon;
        this.adCoverImage = adCoverImage;
    }

    // Nothing is ever fetched, so no ad counts as loaded.
    public boolean isAdLoaded() {
        return false;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdBody() {
        return adBody;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public Image getAdCoverImage() {
        return adCoverImage;
    }

    // There is no ad service to report clicks to, so the view is left as it is.
    public void registerViewForInteraction(View view) {
    }
}
