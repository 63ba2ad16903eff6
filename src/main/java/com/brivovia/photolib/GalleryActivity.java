/*
 * Gallery grid that, after the base class fills filesWithAd with files, splices one loaded native
 * ad into that list and shows the list through a GalleryAdapter whose cell size is set once the
 * grid size is known. Codes 401 and 402 resolve to the multi-photo selector and the single photo
 * screen. The banner in adv_ll and the native ad are both released in onDestroy.
 */
package com.brivovia.photolib;

import android.widget.BaseAdapter;

import com.facebook.ads.NativeAd;
import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.ads.nativeviews.NativeAdManager;
import com.velsavex.corephoto.BaseGalleryActivity;
import com.brivovia.photolib.view.adapter.GalleryAdapter;

public class GalleryActivity extends BaseGalleryActivity {

    private NativeAd nativeAd;
    private BannerAd myBannerAd;

    @Override
    protected void onGridSizeFixed(int gridSize) {
        ((GalleryAdapter) gridAdapter).setItemSize(gridSize);
        // The adapter is attached only after its item size is set, so the grid's cells are created
        // at the fixed size.
        photoGv.setAdapter(gridAdapter);
    }

    @Override
    protected void populateFiles() {
        super.populateFiles();

        if (NativeAdManager.peekInstance() != null) {
            nativeAd = (NativeAdManager.peekInstance() != null ?
                    NativeAdManager.peekInstance().nextAd() : null);
            // Only an ad that reports itself loaded is inserted; otherwise the list holds files
            // only, though nativeAd still keeps the returned ad for onDestroy.
            if (nativeAd != null && nativeAd.isAdLoaded()) {
                // The ad goes after the first file; with no files, index 1 would be out of range
                // for add, so it takes index 0. E.g. 5 files put the ad at position 1 and the list
                // grows to 6.
                adIndex = 1;
                if (filesWithAd.size() == 0) {
                    adIndex = 0;
                }
                filesWithAd.add(adIndex, nativeAd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        NativeAdManager.destroyNativeAd2(nativeAd);
        super.onDestroy();
    }

    @Override
    protected BaseAdapter getBaseAdapter() {
        // Built over filesWithAd, the same list that populateFiles inserts the ad into.
        return new GalleryAdapter(this, filesWithAd);
    }

    @Override
    protected Class<?> getActivityClass(int type) {
        // Any code other than 401 or 402 leaves null.
        Class<?> clazz = null;
        switch (type) {
            case 401:
                clazz = MultiPhotoSelectorActivity.class;
                break;
            case 402:
                clazz = PhotoActivity.class;
                break;
        }
        return clazz;
    }

    @Override
    protected void initAdv() {
        myBannerAd = new BannerAd(this, R.id.adv_ll);
    }
}
