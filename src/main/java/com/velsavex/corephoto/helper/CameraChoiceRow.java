/*
 * Each call builds a new row pinned to the bottom of the preview layout and fills it with one cell
 * per operation, in list order. Selection lives only in the cells' background colours: the
 * selected index is painted at build time, and each click repaints every child of the row before
 * handing the position to the listener. Calling show twice therefore adds a second, independent
 * row.
 */
package com.velsavex.corephoto.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.surface.operation.EditOperation;

import java.util.List;

/**
 * A row of choices along the bottom of a camera preview (include_camera_choices): each
 * operation's thumbnail and name; a click highlights the cell and reports its position.
 */
class CameraChoiceRow {

    /**
     * Receives the index of the tapped cell in the ops list passed to show.
     */
    interface Listener {
        void onChoice(int position);
    }

    /**
     * Used only through the static show method.
     */
    private CameraChoiceRow() {
    }

    /**
     * A selected value outside 0..ops.size()-1 leaves every cell unmarked at first.
     */
    static void show(Activity activity, ViewGroup previewRl, List<? extends EditOperation> ops, int selected,
                     final Listener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View row = inflater.inflate(R.layout.include_camera_choices, previewRl, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width and wrap height, placed along the bottom edge of previewRl.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        previewRl.addView(row, params);

        final ViewGroup cells = (ViewGroup) row.findViewById(R.id.camera_choice_ll);
        final int selectedColor = ContextCompat.getColor(activity, R.color.editor_item_selected);
        for (int i = 0; i < ops.size(); i++) {
            EditOperation op = ops.get(i);
            View cell = inflater.inflate(R.layout.item_editor_operation, cells, false);
            TextView name = (TextView) cell.findViewById(R.id.editor_item_tv);
            // A null name hides the label instead of leaving an empty line.
            name.setText(op.getName() != null ? op.getName() : "");
            name.setVisibility(op.getName() != null ? View.VISIBLE : View.GONE);
            // Without a thumbnail path no image is set, and the cell keeps the layout's default.
            if (op.getThumbPath() != null) {
                Bitmap thumb = op.loadThumbnail();
                ((ImageView) cell.findViewById(R.id.editor_item_iv)).setImageBitmap(thumb);
            }
            cell.setBackgroundColor(i == selected ? selectedColor : 0);
            final int position = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every child is cleared before the tapped one is marked, so only one cell is
                    // marked at a time. Child index j matches the list position because the cells
                    // are appended in list order.
                    for (int j = 0; j < cells.getChildCount(); j++) {
                        cells.getChildAt(j).setBackgroundColor(j == position ? selectedColor : 0);
                    }
                    listener.onChoice(position);
                }
            });
            cells.addView(cell);
        }
    }
}
