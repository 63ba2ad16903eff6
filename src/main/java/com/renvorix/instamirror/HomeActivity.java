/*
 * Home screen built on a library base activity. It sets this app's action string, adds two more
 * menu entries and maps mode codes 101, 201 and 103 to this app's mirror editor, mirror camera and
 * square editor activities. Any other mode falls back to the base mapping.
 */
package com.renvorix.instamirror;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;

import com.brivovia.photolib.HomeBaseActivity;

public class HomeActivity extends HomeBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate runs, so any use of appAction during the base setup already
        // sees this value.
        appAction = "com.renvorix.instamirror.action.SEND";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void appendMenu(Menu rootMenu) {
        // Both entries go in group 2 with orders 1 and 2, and this activity handles their clicks.
        rootMenu.add(2, R.id.btn_editor_insta_blender, 1, R.string.popup_menu_insta_blender).setIcon(R.drawable.ic_logo_photo_blender).setOnMenuItemClickListener(this);
        rootMenu.add(2, R.id.btn_editor_insta_blur, 2, R.string.popup_menu_insta_blur).setIcon(R.drawable.ic_logo_insta_blur).setOnMenuItemClickListener(this);
    }

    @Override
    protected Class<?> getActivityClass(int mode) {
        Class<?> c;
        switch (mode) {
            case 101:
                c = MirrorEditorActivity.class;
                break;
            case 201:
                c = MirrorCameraActivity.class;
                break;
            case 103:
                c = SquareEditorActivity.class;
                break;
            // Any mode other than these three codes is resolved by the base class.
            default:
                c = super.getActivityClass(mode);
                break;
        }
        return c;
    }
}
