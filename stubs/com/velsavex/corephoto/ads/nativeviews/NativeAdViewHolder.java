// Stand-in for the app's native ad view holder: the views of one ad row, kept as the row's tag.
package com.velsavex.corephoto.ads.nativeviews;

import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;

public class NativeAdViewHolder {
    public RatingBar ratingBar;
    public TextView bodyText;
    public TextView titleText;
    public Button ctaButton;
    public MediaView mediaView;
    public RelativeLayout container;

    public NativeAdViewHolder() {
    }
}
