/*
 * Feeds one RecyclerView from a list of albums in two modes chosen by selectedIndex: at -1 each
 * row is an album, otherwise each cell is a photo of the album at that index. getItemCount,
 * getItemViewType, onCreateViewHolder and onBindViewHolder all read selectedIndex, so a caller
 * that changes it through selectIndex or setSelectedIndex must then refresh the adapter;
 * resetSelection does that itself. Every row and button gets the same click listener, and each
 * bound view is tagged with its Album or ImageModel so the listener can tell what was tapped.
 */
package com.velsavex.corephoto.view.selector;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.image.ImageLoader;
import com.velsavex.corephoto.view.selector.model.Album;
import com.velsavex.corephoto.view.picker.model.ImageModel;

import java.util.List;

/**
 * an adapter for album, and photos
 */
public class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Held by reference from the constructor; album positions and selectedIndex both index into
	 * it.
	 */
	protected List<Album> items;
	protected Context context;
	protected ImageLoader imageLoader;
	/**
	 * Set only by the constructor; in checkbox mode a selected photo shows a check mark instead of
	 * its count, and the zoom button is hidden.
	 */
	private boolean showCheckBox;
	protected View.OnClickListener clickListener;
	private Typeface typeface;
	
	/**
	 * The index resetSelection returns to; it starts at -1, the album list, and only selectIndex
	 * moves it.
	 */
	private int defaultIndex;
	protected int selectedIndex;
	/**
	 * Cell edge in pixels, used by onCreateViewHolder for album thumbnails and photo cells.
	 */
	protected int itemSize;
	/**
	 * Drawn behind photos whose selectedCount is above zero; until setSelectedBackground is called
	 * it is null, so selected cells get no background.
	 */
	private Drawable selectedBackground;


	public SelectorAdapter(ImageLoader imageLoader, Context context,
		View.OnClickListener clickListener, List<Album> data, int gridSize, boolean showCheckBox) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.clickListener = clickListener;
		this.items = data;
		this.itemSize = gridSize;
		this.showCheckBox = showCheckBox;
		this.defaultIndex = -1;
		this.selectedIndex = defaultIndex;
	}

	public int getSelectedIndex() {
	    return selectedIndex;
    }

	/**
	 * Moves both the current and the default index, so a later resetSelection comes back here;
	 * e.g. selectIndex(2), then setSelectedIndex(-1), then resetSelection gives 2. No refresh is
	 * triggered.
	 */
	public void selectIndex(int index) {
		defaultIndex = index;
	    this.selectedIndex = index;
    }

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setSelectedBackground(Drawable selectedBackground) {
		this.selectedBackground = selectedBackground;
	}

	/**
	 * Changes only the current index and leaves the default for resetSelection; no refresh is
	 * triggered.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}


    /**
     * Returns true when already at the default, meaning there was nothing to undo; otherwise it
     * restores the default, refreshes and returns false. E.g. with default -1 and selected 3, the
     * first call shows the albums and returns false, and a second call returns true.
     */
    public boolean resetSelection() {
        if (selectedIndex != defaultIndex) {
			selectedIndex = defaultIndex;
            notifyDataSetChanged();
            return false;
        } else {
            return true;
        }
    }

	// -1 lists the albums, any other index lists the photos of that album
	@Override
	public int getItemCount() {
		int ret = 0;
		// An index at or past the end of items gives an empty list; e.g. with 3 albums,
		// selectedIndex 1 gives album 1's photo count, while 5 gives 0.
		if (selectedIndex == -1) {
			ret = items.size();
		} else if (selectedIndex < items.size()) {
			ret = items.get(selectedIndex).getPhotoCount();
		}
		return ret;
	}
	
	@Override
	public int getItemViewType(int position) {
		// 0 is an album row and 1 a photo cell; onCreateViewHolder branches on the same two
		// values.
		return selectedIndex == -1 ? 0 : 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		if (holder != null) {
			if (holder instanceof AlbumViewHolder) {
				// An album row shows its name, its photo count, and its first photo as the
				// thumbnail.
				Album album = items.get(i);
				((AlbumViewHolder) holder).nameText.setText(album.name);
				((AlbumViewHolder) holder).countText.setText(String
						.valueOf(album.getPhotoCount()));
				if (imageLoader != null) {
					// The id string is the key argument and the array of 0, id and orientation the
					// parameters; photo cells below pass the same shape.
					Object[] params = new Object[] { 0, album.getPhoto(0).id, album.getPhoto(0).orientation };
					imageLoader.loadImage(String.valueOf(album.getPhoto(0).id), params,
							((AlbumViewHolder) holder).thumbnail);
				}
				
				// The tag lets the shared click listener get the album from the clicked row.
				holder.itemView.setTag(album);
			} else if (holder instanceof PhotoViewHolder){
				// In photo mode, positions index the photos of the selected album, not items.
				ImageModel photo = items.get(selectedIndex).getPhoto(i);
				
				// showCheckBox never changes, so hiding the zoom button on every bind keeps
				// recycled cells consistent.
				if (showCheckBox) {
					if (((PhotoViewHolder) holder).zoomButton != null) {
						((PhotoViewHolder) holder).zoomButton.setVisibility(View.GONE);
					}
				}
				
				// Recycled holders keep their old visibility and background, so both branches set
				// the check mark, the count and the background explicitly. E.g. a photo picked
				// twice shows "2" without checkbox mode, or only the check mark with it.
				if (photo.selectedCount > 0) {
					if (showCheckBox) {
						((PhotoViewHolder) holder).countText.setVisibility(View.GONE);
						if (((PhotoViewHolder) holder).checkButton != null)
							((PhotoViewHolder) holder).checkButton.setVisibility(View.VISIBLE);
					} else {
						if (((PhotoViewHolder) holder).checkButton != null)
							((PhotoViewHolder) holder).checkButton.setVisibility(View.GONE);
						((PhotoViewHolder) holder).countText.setVisibility(View.VISIBLE);
						((PhotoViewHolder) holder).countText.setText(String.valueOf(photo.selectedCount));
					}
					holder.itemView.setBackground(selectedBackground);
				} else {
					if (((PhotoViewHolder) holder).checkButton != null)
						((PhotoViewHolder) holder).checkButton.setVisibility(View.GONE);
					((PhotoViewHolder) holder).countText.setVisibility(View.GONE);
					holder.itemView.setBackground(null);
				}
				
				if (imageLoader != null) {
					Object[] params = new Object[] { 0, photo.id, photo.orientation };
					imageLoader.loadImage(String.valueOf(photo.id),
							params, ((PhotoViewHolder) holder).thumbnail);
				}
				
				// The photo is the tag on both the cell and the zoom button, so the listener finds
				// the same photo whichever one is tapped.
				holder.itemView.setTag(photo);
				if (((PhotoViewHolder) holder).zoomButton != null)
					((PhotoViewHolder) holder).zoomButton.setTag(photo);
			}	
		}		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder vh  = null;
		// For album rows the thumbnail becomes an itemSize square; the cast requires its parent in
		// item_selector_album to be a LinearLayout.
		if(viewType == 0)
		{
			View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_selector_album, viewGroup, false);
			vh = new AlbumViewHolder(itemView, clickListener); 
			ImageView thumbnailView = ((AlbumViewHolder) vh).thumbnail;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumbnailView
					.getLayoutParams();
			params.width = itemSize;
			params.height = itemSize;
			((AlbumViewHolder) vh).thumbnail.setLayoutParams(params);
			
			// The typeface reaches only rows created after setTypeface; rows already built keep
			// theirs.
			if (typeface != null) {
				((AlbumViewHolder) vh).nameText.setTypeface(typeface);
				((AlbumViewHolder) vh).countText.setTypeface(typeface);
			}
		}
		else if(viewType == 1)
		{
			View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_selector_photo, viewGroup, false);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
			// Margins of 5 px on each side plus a square of itemSize - 10 fill exactly itemSize;
			// e.g. itemSize 200 gives a 190 px cell inside 200 px of space.
			lp.setMargins(5, 5, 5, 5);
			lp.width = itemSize - 10;
			lp.height = itemSize - 10;
			itemView.setLayoutParams(lp);
			// The count badge is 30% of itemSize per side, truncated by the int cast, e.g. 60 px
			// for an itemSize of 200.
			vh = new PhotoViewHolder(itemView, clickListener);
			((PhotoViewHolder) vh).countText.setWidth((int)(itemSize * 0.3));
			((PhotoViewHolder) vh).countText.setHeight((int)(itemSize * 0.3));
		}
		// Any view type other than 0 or 1 returns null.
		return vh;
	}
	
	/**
	 * Holds the album row's thumbnail, name and count views; the whole row reports clicks to the
	 * shared listener.
	 */
	protected static class AlbumViewHolder extends RecyclerView.ViewHolder {
		public ImageView thumbnail;
		public TextView nameText;
		public TextView countText;

		AlbumViewHolder(View itemView, View.OnClickListener listener ) {
			super(itemView);
			thumbnail = (ImageView) itemView
					.findViewById(R.id.item_selector_iv);
			nameText = (TextView) itemView
					.findViewById(R.id.item_selector_name_tv);
			countText = (TextView) itemView
					.findViewById(R.id.item_selector_count_tv);
			
			itemView.setOnClickListener(listener);
		}
	}

	protected static class PhotoViewHolder extends RecyclerView.ViewHolder  {

		public ImageView thumbnail;
		public TextView countText;
		ImageView zoomButton;
		ImageView checkButton;

		/**
		 * The zoom and check views are optional: each is looked up only if the layout has it and
		 * otherwise stays null, which is why the binder tests them. Only the zoom button and the
		 * cell get the listener; the check mark is for display only.
		 */
		protected PhotoViewHolder(View itemView, View.OnClickListener listener) {
			super(itemView);
			
			thumbnail =  itemView
					.findViewById(R.id.item_selector_iv);
			countText =  itemView
					.findViewById(R.id.item_count_tv);
			if (itemView.findViewById(R.id.item_zoom_iv) !=
					null) {
				zoomButton = itemView.findViewById(R.id.item_zoom_iv);
				zoomButton.setOnClickListener(listener);
			}
            if (itemView.findViewById(R.id.item_check_iv) !=
                    null) {
                checkButton = itemView.findViewById(R.id.item_check_iv);
            }
            itemView.setOnClickListener(listener);
		}

	}

}
