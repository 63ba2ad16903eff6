/*
 * Shows a list of EditOperation objects as RecyclerView cells, each with a name and a thumbnail,
 * and highlights one selected position. Thumbnails load one at a time on a background thread. They
 * are cached per operation on the main thread and set on a cell only if that cell still shows the
 * same operation. setItems and setSelected redraw every cell, and a click reports the cell's
 * current adapter position to the listener.
 */
package com.velsavex.corephoto.editor.base;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cells of the editor's lists: an operation's thumbnail (loaded off the UI thread) and name. A
 * click reports the cell's position; the selected cell is highlighted.
 */
class OperationAdapter extends RecyclerView.Adapter<OperationAdapter.Holder> {

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Static, so every adapter shares this one worker thread and thumbnail loads run one after
     * another in the order they were queued.
     */
    private static final ExecutorService THUMB_LOADER = Executors.newSingleThreadExecutor();

    private final int layoutId;
    private final int selectedColor;
    private final OnItemClickListener clickListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each entry counts as one, so the cache holds at most 64 thumbnails. It is read and written
     * only on the main thread: in onBindViewHolder and in the posted runnable.
     */
    private final LruCache<EditOperation, Bitmap> thumbs = new LruCache<>(64);
    private List<? extends EditOperation> items = new ArrayList<>();
    /**
     * Positions start at 0, so -1 highlights no cell.
     */
    private int selected = -1;

    OperationAdapter(int layoutId, int selectedColor, OnItemClickListener clickListener) {
        this.layoutId = layoutId;
        this.selectedColor = selectedColor;
        this.clickListener = clickListener;
    }

    void setItems(List<? extends EditOperation> items, int selected) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        this.items = items != null ? items : new ArrayList<EditOperation>();
        this.selected = selected;
        notifyDataSetChanged();
    }

    List<? extends EditOperation> getItems() {
        return items;
    }

    void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final EditOperation op = items.get(position);
        String name = op != null ? op.getName() : null;
        holder.nameTv.setText(name != null ? name : "");
        holder.nameTv.setVisibility(name != null ? View.VISIBLE : View.GONE);
        // Colour 0 is transparent, which clears a highlight left on a recycled cell.
        holder.itemView.setBackgroundColor(position == selected ? selectedColor : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a cell that moved since binding reports
                // where it is now. NO_POSITION, for a cell being removed, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(pos);
                }
            }
        });

        // The tag records which operation this cell shows, for the check after loading. The image
        // is cleared so that a recycled cell does not keep the previous operation's thumbnail
        // while the new one loads.
        holder.thumbIv.setTag(op);
        holder.thumbIv.setImageBitmap(null);
        // Some operations load a thumbnail without naming its path (the blenders).
        if (op == null) {
            // A null operation gets no name, no thumbnail and no load.
            return;
        }
        Bitmap cached = thumbs.get(op);
        if (cached != null) {
            holder.thumbIv.setImageBitmap(cached);
            return;
        }
        THUMB_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = loadThumbnail(op);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load is not cached, so the next bind of that operation tries
                        // again.
                        if (bmp != null) {
                            thumbs.put(op, bmp);
                            // The cell may show another operation by now.
                            if (holder.thumbIv.getTag() == op) {
                                holder.thumbIv.setImageBitmap(bmp);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The operation's own thumbnail is tried first and its path second. Any exception is printed
     * and yields null, so the cell stays empty.
     */
    private static Bitmap loadThumbnail(EditOperation op) {
        try {
            Bitmap bmp = op.loadThumbnail();
            // Built-in backgrounds name an asset thumbnail without loading it.
            if (bmp == null && op.getThumbPath() != null) {
                bmp = AppUtils.getInstance().loadBitmap(op.getThumbPath());
            }
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The two child views are looked up once, when the cell is created, and reused on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbIv;
        final TextView nameTv;

        Holder(View itemView) {
            super(itemView);
            thumbIv = (ImageView) itemView.findViewById(R.id.editor_item_iv);
            nameTv = (TextView) itemView.findViewById(R.id.editor_item_tv);
        }
    }
}
