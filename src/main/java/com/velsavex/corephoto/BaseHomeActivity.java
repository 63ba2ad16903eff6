package com.velsavex.corephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.velsavex.corephoto.util.PathUtils;

/**
 * The home screen: a fragment with one button per feature code the app maps (getActivityClass),
 * an options menu with the sibling apps, and the entry for a photo a sibling app sends
 * (action appAction, the photo as EXTRA_STREAM).
 * <p/>
 * Codes: 1xx editors (isEditorCode), opened through the photo picker; 2xx cameras, opened through the
 * splash so it asks for the permissions first; 301 the picker for collages; other 3xx screens
 * opened directly (302 is the splash).
 */
public abstract class BaseHomeActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener {

    /** The action a sibling app sends a photo with; set by the subclass before onCreate. */
    protected String appAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initAdv();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.home_fl, createHomeFragment()).commit();
            openSentPhoto(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openSentPhoto(intent);
    }

    /** Called after the layout is set, before any other screen opens. */
    protected void initAdv() {
    }

    /** The screen of a feature code, or null when the app has no such feature. */
    protected Class<?> getActivityClass(int code) {
        return null;
    }

    /** The home UI: a fragment.BaseFragment, whose buttons call hasFeature and openFeature. */
    protected abstract Fragment createHomeFragment();

    /** Codes of editors, which need a photo from the picker first. */
    protected boolean isEditorCode(int code) {
        return code / 100 == 1;
    }

    /** Lets the subclass add its own items to the options menu. */
    protected void appendMenu(Menu rootMenu) {
    }

    /** Whether the home shows the button of this code. */
    public boolean hasFeature(int code) {
        return getActivityClass(code) != null;
    }

    /** Opens the feature of a home button. */
    public void openFeature(int code) {
        Class<?> clazz = getActivityClass(code);
        if (clazz == null) {
            return;
        }
        Intent intent;
        if (isEditorCode(code)) {
            // an editor needs a photo first: the picker picks one and forwards it to the editor
            Class<?> picker = classByName(R.string.activity_multi_photo_selector);
            if (picker == null) {
                return;
            }
            intent = new Intent(this, picker).setAction("ACTION_PICK").putExtra("ACTION_FORWARD_ACTIVITY", clazz);
        } else if (code / 100 == 2) {
            Class<?> splash = getActivityClass(302);
            intent = new Intent(this, splash != null ? splash : SplashActivity.class)
                    .putExtra(SplashActivity.INTENT_DEST_CLASS, clazz);
            // for a result, so the splash sees that this app names the destination
            startActivityForResult(intent, code);
            return;
        } else if (code == 301) {
            // the picker's collage buttons open the collage editors, which need one photo at least
            intent = new Intent(this, clazz).setAction("ACTION_MULTIPLE_PICK").putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
        } else {
            intent = new Intent(this, clazz);
        }
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(1, R.id.btn_editor_insta_mirror, 1, R.string.popup_menu_insta_mirror)
                .setIcon(R.drawable.ic_logo_insta_mirror).setOnMenuItemClickListener(this);
        menu.add(1, R.id.btn_editor_insta_collage, 2, R.string.popup_menu_insta_collage)
                .setOnMenuItemClickListener(this);
        appendMenu(menu);
        return true;
    }

    /** The subclass handles the sibling-app items; nothing is left for the base. */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /** A photo sent with appAction opens in the app's photo editor. */
    private void openSentPhoto(Intent intent) {
        if (appAction == null || intent == null || !appAction.equals(intent.getAction())) {
            return;
        }
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        String path = PathUtils.getPath(this, uri);
        Class<?> editor = classByName(R.string.activity_photo_editor);
        if (path != null && editor != null) {
            startActivity(new Intent(this, editor).putExtra("INTENT_PATHS", new String[] { path }));
        }
    }

    private Class<?> classByName(int nameRes) {
        try {
            return Class.forName(getString(nameRes));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
