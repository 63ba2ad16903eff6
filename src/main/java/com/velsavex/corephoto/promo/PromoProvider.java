package com.velsavex.corephoto.promo;

import android.content.res.Resources;

/**
 * Gives the text and drawables shown when promoting another app, looked up by its package name.
 */
public interface PromoProvider {

    String getPromoName(Resources resources, String pkName);

    String getPromoDesc(Resources resources, String pkName);

    /**
     * @return The banner drawable id.
     */
    int getPromoDrawableId(Resources resources, String pkName);

    /**
     * @return The icon drawable id.
     */
    int getPromoIconId(Resources resources, String pkName);
}
