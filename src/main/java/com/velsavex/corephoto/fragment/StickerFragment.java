/*
 * Lists the sticker assets once and shows them in a grid as lazily decoded thumbnails. A tap
 * toggles a sticker in the selection, which is capped at maxCount, and redraws the grid. paths,
 * thumbs and the grid positions share one index: position i is paths.get(i) and thumbs[i]. The
 * selection is cleared whenever the view is created and again in done. done therefore always
 * closes the fragment, whether or not anything was delivered.
 */
package com.velsavex.corephoto.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the sticker images in assets/icons. The user picks up to "MAX_STICKER_COUNT" of them;
 * "Done" hands their asset paths ("icons/<file>") to the listener and closes the fragment.
 */
public class StickerFragment extends Fragment {
    /**
     * Besides naming the folder that is listed, this is the prefix of every path handed to the
     * listener.
     */
    public static final String STICKER_FOLDER = "icons";

    public interface StickerListener {
        void onStickersSelected(String[] pathValues);
    }

    private StickerListener listener;
    private final List<String> paths = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    /**
     * Decoded thumbnails, parallel to paths. An entry stays null until its cell is first drawn.
     */
    private Bitmap[] thumbs;
    private int maxCount;
    private BaseAdapter adapter;

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sticker, container, false);
        // The limit falls back to 10 both when there are no arguments and when the key is absent.
        maxCount = getArguments() == null ? 10 : getArguments().getInt("MAX_STICKER_COUNT", 10);
        selected.clear();
        loadPaths();

        GridView grid = (GridView) root.findViewById(R.id.sticker_gv);
        adapter = new StickerAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(paths.get(position));
            }
        });
        root.findViewById(R.id.sticker_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        return root;
    }

    private void loadPaths() {
        // paths outlives the view, so on a later onCreateView the assets are not listed again and
        // the thumbs array, with its decoded bitmaps, is kept.
        if (!paths.isEmpty()) {
            return;
        }
        try {
            String[] files = getActivity().getAssets().list(STICKER_FOLDER);
            if (files != null) {
                for (String file : files) {
                    paths.add(STICKER_FOLDER + "/" + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If listing failed, paths is empty, the array has length 0 and the grid shows nothing.
        thumbs = new Bitmap[paths.size()];
    }

    private void toggle(String path) {
        // Removing a sticker ignores the limit. With maxCount 10 and 10 selected, tapping a
        // selected sticker leaves 9, while tapping an unselected one only shows the toast.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.str_max_sticker, maxCount));
        }
        adapter.notifyDataSetChanged();
    }

    private void done() {
        // The paths go out in the order they were tapped. With no selection or no listener nothing
        // is delivered, but the fragment is still popped.
        if (!selected.isEmpty() && listener != null) {
            listener.onStickersSelected(selected.toArray(new String[selected.size()]));
        }
        selected.clear();
        getFragmentManager().popBackStack();
    }

    private Bitmap thumb(int position) {
        // A failed decode leaves the entry null, so it is tried again the next time that cell is
        // drawn.
        if (thumbs[position] == null) {
            try {
                InputStream in = getActivity().getAssets().open(paths.get(position));
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A sample size of 2 decodes at half the width and height: a 256x256 asset becomes
                // 128x128.
                opts.inSampleSize = 2;
                thumbs[position] = BitmapFactory.decodeStream(in, null, opts);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return thumbs[position];
    }

    private class StickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                // Each cell is 72 dp; at density 2.0 that gives 144 px.
                int size = (int) (72 * getResources().getDisplayMetrics().density);
                view = new ImageView(getActivity());
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setPadding(8, 8, 8, 8);
            }
            view.setImageBitmap(thumb(position));
            // Selected stickers get a half-transparent (alpha 0x80) highlight. The check is made
            // on every bind, so a recycled view never keeps a stale highlight.
            view.setBackgroundColor(selected.contains(paths.get(position)) ? 0x8033B5E5 : Color.TRANSPARENT);
            return view;
        }
    }
}
