package com.velsavex.corephoto;

import android.app.Activity;

import com.velsavex.corephoto.promo.PromoProvider;

/**
 * What a BaseRecyclerAdapter needs from its screen: the activity, the texts and icons of the
 * promoted apps, and where a chosen row goes.
 */
public interface AdapterCallback {

    Activity getActivity();

    /** May be null: rows then show the package name. */
    PromoProvider getPromoProvider();

    /** A row's open button was pressed; item is the row's element of the list. */
    void onItemClick(Object item);
}
