/*
 * Builds appList once in onCreate and hands it to a BaseRecyclerAdapter with this activity as its
 * AdapterCallback, so rows get the provider through getPromoProvider and report taps to
 * onItemClick. The provider is loaded by reflection before the list is built and may stay null.
 * The native ad taken from NativeAdManager stays in nativeAd until onDestroy passes it back.
 */
package com.velsavex.corephoto;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.velsavex.corephoto.ads.nativeviews.NativeAdManager;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.promo.PromoProvider;
import com.velsavex.corephoto.util.StoreLauncher;
import com.velsavex.corephoto.view.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the promoted apps (package names of R.array.promo_packages, this app left out), with a
 * native ad among them when one is loaded. Opening a row goes to the app through StoreLauncher.
 * Names, descriptions and icons come from the PromoProvider class named by R.string.promo_provider.
 */
public class BaseGiftActivity extends AppCompatActivity implements AdapterCallback {
    private static final String TAG = "BaseGiftActivity";

    /** Package names (String) and NativeAd entries. */
    protected List<Object> appList = new ArrayList<>();
    protected BaseRecyclerAdapter mAdapter;
    private PromoProvider promoProvider;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        // createPromoProvider logs and returns null instead of throwing when the class cannot be
        // loaded or built.
        promoProvider = createPromoProvider();

        for (String pkg : getResources().getStringArray(R.array.promo_packages)) {
            if (!pkg.equals(getPackageName())) {
                appList.add(pkg);
            }
        }
        if (NativeAdManager.peekInstance() != null) {
            nativeAd = NativeAdManager.peekInstance().nextAd();
            if (nativeAd != null) {
                // Math.min keeps the index valid, so the ad becomes the second row, or the only
                // row when no package is left; for example, [a, b] becomes [a, ad, b].
                appList.add(Math.min(1, appList.size()), nativeAd);
            }
        }

        // Subclasses that override createAdapter must set mAdapter, because it goes to the
        // RecyclerView right after.
        createAdapter();
        RecyclerView rv = (RecyclerView) findViewById(R.id.gift_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
    }

    /** Sets mAdapter for appList. */
    protected void createAdapter() {
        mAdapter = new BaseRecyclerAdapter(appList, this);
    }

    private PromoProvider createPromoProvider() {
        try {
            // newInstance needs a public no-argument constructor, and any failure, a failed cast
            // included, ends in the catch.
            return (PromoProvider) Class.forName(getString(R.string.promo_provider)).newInstance();
        } catch (Exception e) {
            AppLogger.error(TAG, "no promo provider: " + e);
            return null;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public PromoProvider getPromoProvider() {
        return promoProvider;
    }

    @Override
    public void onItemClick(Object item) {
        // Taps on the NativeAd row are ignored; only package-name rows go to StoreLauncher, with a
        // null second argument.
        if (item instanceof String) {
            StoreLauncher.launch(this, null, (String) item);
        }
    }

    @Override
    protected void onDestroy() {
        // The ad is released before super.onDestroy; nativeAd is still null here when no ad was
        // taken.
        NativeAdManager.destroyNativeAd2(nativeAd);
        nativeAd = null;
        super.onDestroy();
    }
}
