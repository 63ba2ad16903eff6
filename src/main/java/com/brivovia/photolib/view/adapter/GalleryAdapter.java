/*
 * List adapter for a gallery whose entries mix photo files with native ads. getView builds or
 * reuses an ad row for each NativeAd entry and sizes it to the inherited itemSize. It hands every
 * other entry to the inherited renderPhotoView as a File, so an entry of any other type throws
 * ClassCastException.
 */
package com.brivovia.photolib.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.velsavex.corephoto.ads.nativeviews.AdUtils;
import com.velsavex.corephoto.ads.nativeviews.NativeAdViewHolder;
import com.velsavex.corephoto.view.adapter.BaseListAdapter;
import com.brivovia.photolib.R;

import java.io.File;
import java.util.List;

public class GalleryAdapter extends BaseListAdapter {

    public GalleryAdapter(Activity activity, List<Object> filesWithAd) {
        super(activity, filesWithAd);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = filesWithAd.get(position);
        if (object instanceof NativeAd) {
            NativeAdViewHolder holder;
            // A recycled view is reused for an ad only when its tag is already an ad holder. Any
            // other view, such as a photo row handed back by the list, is replaced by a freshly
            // inflated ad layout. The new layout's six child views are cached in a new holder and
            // stored as its tag.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof NativeAdViewHolder)) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_photo_ads, parent, false);
                holder = new NativeAdViewHolder();
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.nativeAdStarRating);
                holder.bodyText = (TextView) convertView.findViewById(R.id.nativeAdSocialContext);
                holder.titleText = (TextView) convertView.findViewById(R.id.nativeAdTitle);
                holder.ctaButton = (Button) convertView.findViewById(R.id.nativeAdCTA);
                holder.mediaView = (MediaView) convertView.findViewById(R.id.nativeAdMv);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.top_ll);
                convertView.setTag(holder);
            } else {
                holder = (NativeAdViewHolder) convertView.getTag();
            }
            // While itemSize is zero, the row is returned without sizing or ad content for this
            // call.
            if (itemSize == 0) {
                return convertView;
            }

            // If the params are null, the height is left as it is. Otherwise the height is
            // reassigned only when it differs from itemSize, which avoids a layout request when a
            // reused row already has the right size.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams.height != itemSize) {
                    layoutParams.height = itemSize;
                    convertView.setLayoutParams(layoutParams);
                }
            }
            // The ad content is rendered after the row height is fixed, with itemSize passed along
            // to the renderer.
            AdUtils.renderFacebookAd(activity.getApplication(), (NativeAd) object, holder, itemSize);
        } else {
            // Photo rows are built or reused by the base adapter, and the result replaces
            // convertView.
            convertView = renderPhotoView(convertView, parent, (File) object);
        }
        return convertView;
    }

}
