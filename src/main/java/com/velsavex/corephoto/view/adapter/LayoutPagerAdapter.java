/*
 * Splits the template screen's layouts into pages: the pager only counts, and each page fragment
 * keeps mode, first index and size in its arguments, then fetches the list from its
 * TemplateActivity whenever its view is made. Each page is a six-column GridView whose cells ask
 * the activity to draw a thumbnail and, on tap, to open that layout's editor. Because the fragment
 * looks the list up again on every view creation, the same index only means the same layout while
 * the activity's list keeps its order.
 */
package com.velsavex.corephoto.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.TemplateActivity;
import com.velsavex.corephoto.surface.operation.EditOperation;

import java.util.List;

/**
 * Pages of the template screen: numItems layouts, countPerPage a page, six a row. mode 1 shows
 * the grids (get2DLayouts), mode 2 the curves (get3DLayouts); a tap opens the layout's editor.
 */
public class LayoutPagerAdapter extends FragmentStatePagerAdapter {
    private static final int COLUMNS = 6;

    private final int numItems;
    private final int mode;
    private final int countPerPage;

    public LayoutPagerAdapter(FragmentManager fm, int numItems, int mode, int countPerPage) {
        super(fm);
        this.numItems = numItems;
        this.mode = mode;
        this.countPerPage = countPerPage;
    }

    @Override
    public int getCount() {
        // Ceiling division: 40 layouts at 18 per page give (40 + 17) / 18 = 3 pages, and a page
        // size of zero or less gives no pages instead of a division by zero.
        return countPerPage <= 0 ? 0 : (numItems + countPerPage - 1) / countPerPage;
    }

    @Override
    public Fragment getItem(int position) {
        // Page 2 at 18 per page starts at index 36; the fragment clamps the range against the list
        // it finds.
        return LayoutPageFragment.newInstance(mode, position * countPerPage, countPerPage);
    }

    /** One page: a grid of layout thumbnails. */
    public static class LayoutPageFragment extends Fragment {

        static LayoutPageFragment newInstance(int mode, int first, int count) {
            LayoutPageFragment fragment = new LayoutPageFragment();
            Bundle args = new Bundle();
            // Kept in the arguments Bundle, these values come back when FragmentStatePagerAdapter
            // restores the fragment from saved state.
            args.putInt("mode", mode);
            args.putInt("first", first);
            args.putInt("count", count);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The host must be a TemplateActivity, or the cast throws.
            final TemplateActivity activity = (TemplateActivity) getActivity();
            Bundle args = getArguments();
            List<EditOperation> all = args.getInt("mode") == 1 ? activity.get2DLayouts() : activity.get3DLayouts();
            // Clamping both ends means a start past the end gives an empty page instead of an
            // exception: first 36, count 18 and 40 layouts give indices 36 to 39.
            int first = Math.min(args.getInt("first"), all.size());
            // The page is a view backed by the activity's list, not a copy.
            final List<EditOperation> page = all.subList(first, Math.min(first + args.getInt("count"), all.size()));
            // A container not yet laid out has width 0, which leaves cellSize 0 and makes cells
            // wrap their content; a width of 1080 px gives 180 px cells.
            final int cellSize = container != null ? container.getWidth() / COLUMNS : 0;
            final int padding = getResources().getDimensionPixelSize(R.dimen.op_padding_width) * 2;

            GridView grid = new GridView(activity);
            grid.setNumColumns(COLUMNS);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return page.size();
                }

                @Override
                public Object getItem(int position) {
                    return page.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Only an ImageView from this grid is reused; its size, padding and scale type
                    // are set again each time.
                    ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                    iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            cellSize > 0 ? cellSize : ViewGroup.LayoutParams.WRAP_CONTENT));
                    iv.setPadding(padding, padding, padding, padding);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    activity.loadOpThumb(iv, page.get(position));
                    return iv;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the page's sublist, so it maps to the layout at first +
                    // position in the whole list.
                    activity.goCollageEditor(page.get(position));
                }
            });
            return grid;
        }
    }
}
