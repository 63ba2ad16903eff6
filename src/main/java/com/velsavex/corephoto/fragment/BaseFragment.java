package com.velsavex.corephoto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velsavex.corephoto.BaseHomeActivity;
import com.velsavex.corephoto.R;

/**
 * The home UI: one button per feature code; a button shows only when the home activity maps its
 * code, and a tap opens it there. The ad area adv_ll is handed to initAdv.
 */
public class BaseFragment extends Fragment {

    private static final int[] CODES = { 101, 102, 103, 104, 105, 106, 107, 201, 202, 203, 204,
            301, 303, 304, 305, 306, 1001 };
    private static final int[] LABELS = { R.string.home_mirror_editor, R.string.home_shape_editor,
            R.string.home_square_editor, R.string.home_pip_editor, R.string.home_blender_editor,
            R.string.home_blur_editor, R.string.home_filters_editor, R.string.home_mirror_camera,
            R.string.home_blender_camera, R.string.home_collage_camera, R.string.home_shape_camera,
            R.string.home_collage, R.string.home_template, R.string.home_gallery, R.string.home_gift,
            R.string.home_about, R.string.home_cover };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ViewGroup buttons = (ViewGroup) rootView.findViewById(R.id.home_buttons_ll);
        final BaseHomeActivity home = getActivity() instanceof BaseHomeActivity
                ? (BaseHomeActivity) getActivity() : null;
        for (int i = 0; i < CODES.length; i++) {
            final int code = CODES[i];
            Button button = new Button(inflater.getContext());
            button.setText(LABELS[i]);
            button.setTag(code);
            button.setVisibility(home != null && home.hasFeature(code) ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    home.openFeature(code);
                }
            });
            buttons.addView(button);
        }
        initAdv(rootView);
        return rootView;
    }

    /** Called with the inflated home view (adv_ll sits in a LinearLayout). */
    protected void initAdv(View rootView) {
    }
}
