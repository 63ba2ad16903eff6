/*
 * Binds each entry to a gift-app row: every position inflates the same item layout, fills it from
 * the callback's PromoProvider by the entry's string form, and hands the raw entry back to the
 * callback when the open button is pressed. getItemViewType marks ad entries, but
 * onCreateViewHolder and onBindViewHolder ignore the type, so an ad entry gets an app row unless a
 * subclass overrides both.
 */
package com.velsavex.corephoto.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.velsavex.corephoto.AdapterCallback;
import com.velsavex.corephoto.DeviceInfo;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.promo.PromoProvider;

import java.util.List;

/**
 * Rows of promoted apps: each element of appModels is a package name shown with the
 * PromoProvider's icon, name and description; its open button goes to the callback. NativeAd
 * elements get the VIEW_TYPE_ADS type, which a subclass renders.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {
    public static final int VIEW_TYPE_APP = 0;
    public static final int VIEW_TYPE_ADS = 1;

    protected List<Object> appModels;
    protected AdapterCallback callback;
    protected Activity giftActivity;
    protected int screenWidth;

    public BaseRecyclerAdapter(List<Object> appModels, AdapterCallback callback) {
        this.appModels = appModels;
        this.callback = callback;
        // The callback must be non-null here; the activity and screen width are read once, so a
        // later change in the callback's activity is not seen.
        giftActivity = callback.getActivity();
        screenWidth = DeviceInfo.getScreenWidth(giftActivity);
    }

    @Override
    public int getItemCount() {
        return appModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided per position by the entry's class, so the list may mix package names
        // and ads in any order.
        return appModels.get(position) instanceof NativeAd ? VIEW_TYPE_ADS : VIEW_TYPE_APP;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Object item = appModels.get(position);
        // String.valueOf turns a null entry into "null" and any other object into its toString(),
        // so the texts only make sense for package-name strings.
        String pkg = String.valueOf(item);
        PromoProvider provider = callback.getPromoProvider();
        if (provider != null) {
            holder.mTitleTv.setText(provider.getPromoName(giftActivity.getResources(), pkg));
            holder.mDescTv.setText(provider.getPromoDesc(giftActivity.getResources(), pkg));
            holder.mLogoIv.setImageResource(provider.getPromoIconId(giftActivity.getResources(), pkg));
        } else {
            holder.mTitleTv.setText(pkg);
            holder.mDescTv.setText(null);
            holder.mLogoIv.setImageDrawable(null);
        }
        // A new listener is set on each bind and captures this position's entry, replacing the one
        // from the holder's previous use.
        holder.mOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(item);
            }
        });
    }

    /** The fields are public: subclasses' holders fill them from their own layouts. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mLogoIv;
        public TextView mTitleTv;
        public TextView mDescTv;
        public Button mOpenBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            // The casts assume item_gift_app holds these ids with these widget types; an id
            // missing from the layout leaves its field null.
            mLogoIv = (ImageView) itemView.findViewById(R.id.gift_logo_iv);
            mTitleTv = (TextView) itemView.findViewById(R.id.gift_title_tv);
            mDescTv = (TextView) itemView.findViewById(R.id.gift_desc_tv);
            mOpenBtn = (Button) itemView.findViewById(R.id.gift_open_btn);
        }
    }
}
