/*
 * Home screen that maps numeric launch codes to the app's screens, sets up and releases the
 * interstitial and native ad managers, and sends four menu items to store pages. The code table
 * and openStorePage are static so HomeWithCoverActivity reuses both. getActivityClass only
 * forwards to the table, and the home content is a HomeFragment.
 */
package com.brivovia.photolib;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.velsavex.corephoto.ads.nativeviews.NativeAdManager;
import com.velsavex.corephoto.ads.InterstitialAdManager;
import com.velsavex.corephoto.util.StoreLauncher;
import com.velsavex.corephoto.BaseHomeActivity;
import com.brivovia.photolib.view.HomeFragment;

public class HomeBaseActivity extends BaseHomeActivity {
	
	/**
	 * Maps each known code to one screen class; any other code falls to default and returns null,
	 * so callers must handle null. E.g. 105 gives BlenderEditorActivity, while 201 gives null.
	 */
	public static Class<?> getActivityClassStatic(int code) {
	    Class<?> clazz = null;
	    switch (code) {
	        case 107:
	            clazz = FiltersEditorActivity.class;
	            break;
	        case 104:
	            clazz = PipEditorActivity.class;
	            break;
	        case 102:
	            clazz = ShapeEditorActivity.class;
	            break;
	        case 103:
	            clazz = SquareEditorActivity.class;
	            break;
	        case 105:
	            clazz = BlenderEditorActivity.class;
	            break;
	        case 202:
	            clazz = BlenderCameraActivity.class;
	            break;
	        case 301:
	    	    clazz = MultiPhotoSelectorActivity.class;
	    	    break;
	        case 302:
	    	    clazz = SplashScreen.class;
	    	    break;
	        case 303:
	    	    clazz = TemplateActivity.class;
	    	    break;
	        case 304:
	            clazz = GalleryActivity.class;
	            break;
	        case 203:
	            clazz = CollageGCameraActivity.class;
	            break;
	        case 305:
	            clazz = GiftActivity.class;
	            break;
	        case 306:
	            clazz = AboutActivity.class;
	            break;
	        case 204:
	            clazz = ShapeCameraActivity.class;
	            break;
	        default:
	            break;
	    }
	    return clazz;
	}

    @Override
    protected void initAdv() {

        // The returned instances are not kept here; the calls are made for their effect with this
        // activity, and onDestroy releases both, tying them to this screen's lifetime.
        InterstitialAdManager.getInstance(this);
        NativeAdManager.getInstance(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Store items are handled here and every other item goes to the base handler, whose result
        // is ignored; returning true marks every click as consumed.
        if (!openStorePage(this, menuItem)) {
            super.onMenuItemClick(menuItem);
        }
        return true;
    }

    /** The store pages of onMenuItemClick, shared with HomeWithCoverActivity; false for other items. */
    static boolean openStorePage(Activity activity, MenuItem menuItem) {
        // Each matched id passes a fixed package-name string, with null as the second argument, to
        // StoreLauncher.launch and returns true; only unmatched ids return false.
        int menuId = menuItem.getItemId();
        if (menuId == R.id.btn_editor_insta_mirror) {
            StoreLauncher.launch(activity, null, "com.example.instamirror");
        } else if (menuId == R.id.btn_editor_insta_blur) {
            StoreLauncher.launch(activity, null, "com.example.instablur");
        } else if (menuId == R.id.btn_editor_insta_blender) {
            StoreLauncher.launch(activity, null, "com.example.instablender");
        } else if (menuId == R.id.btn_editor_insta_collage) {
            StoreLauncher.launch(activity, null, "com.example.instacollage");
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The releases run before super.onDestroy, pairing with the calls in initAdv.
        InterstitialAdManager.releaseInstance();
        NativeAdManager.releaseInstance();
        super.onDestroy();
    }

    @Override
    protected Class<?> getActivityClass(int code) {
        return getActivityClassStatic(code);
    }

    @Override
    protected Fragment createHomeFragment() {
        return new HomeFragment();
    }
}
