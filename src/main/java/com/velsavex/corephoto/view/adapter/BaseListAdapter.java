package com.velsavex.corephoto.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velsavex.corephoto.image.ImageLoader;
import com.velsavex.corephoto.util.AppUtils;

import java.io.File;
import java.util.List;

/**
 * A grid of square cells over a list of entries (saved pictures as File, and whatever else the
 * subclass renders in getView). Pictures load off the UI thread at the cell size.
 */
public class BaseListAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<Object> filesWithAd;
    /** Cell side in pixels; 0 until the grid is measured. */
    protected int itemSize;

    private ImageLoader imageLoader;

    public BaseListAdapter(Activity activity, List<Object> filesWithAd) {
        this.activity = activity;
        this.filesWithAd = filesWithAd;
    }

    public void setItemSize(int itemSize) {
        if (this.itemSize != itemSize) {
            this.itemSize = itemSize;
            imageLoader = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return filesWithAd.size();
    }

    @Override
    public Object getItem(int position) {
        return filesWithAd.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = filesWithAd.get(position);
        return item instanceof File ? renderPhotoView(convertView, parent, (File) item) : convertView;
    }

    /** A square cell showing the picture; reuses convertView only when it is a photo cell. */
    protected View renderPhotoView(View convertView, ViewGroup parent, File file) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        int size = itemSize > 0 ? itemSize : AbsListView.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));

        if (imageLoader == null) {
            imageLoader = new ImageLoader(activity, itemSize) {
                @Override
                protected Bitmap processBitmap(Object[] params) {
                    return AppUtils.loadSampledBitmap((String) params[0], imageSize, imageSize);
                }
            };
        }
        // the key changes when the picture is written again, so an edited one is decoded anew
        imageLoader.loadImage(file.getAbsolutePath() + ":" + file.lastModified(),
                new Object[] { file.getAbsolutePath() }, imageView);
        return imageView;
    }
}
