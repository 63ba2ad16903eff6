/*
 * Adds ads and outward links to the preview screen built by BasePhotoPreviewActivity. initAdv
 * fills the adv_ll container with a rectangle ad and at once tries to show an interstitial.
 * goEditor hands the photo to one of three outside apps through StoreLauncher and sets
 * goOutEditor, which onResume reads to show another interstitial when the user comes back.
 */
package com.brivovia.photolib;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corephoto.ads.InterstitialAdManager;
import com.velsavex.corephoto.ads.RectAdLoader;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.util.StoreLauncher;
import com.velsavex.corephoto.BasePhotoPreviewActivity;

public class PhotoPreviewActivity extends BasePhotoPreviewActivity {

	private RectAdLoader myRectAd;
	
	@Override
	protected void initAdv() {
		myRectAd = new RectAdLoader(this, (ViewGroup)findViewById(R.id.adv_ll), false);
		
		showInterstitialAd();
	}
	
	@Override
	protected void goEditor(int id) {
		// Without a photo nothing is launched; a button id matching none of the three branches
		// also leaves goOutEditor unchanged.
		if (photoFile == null)
			return;

		if (id == R.id.btn_editor_insta_blender) {
			// The flag is set before the launch so that the next onResume knows the user left for
			// an outside editor.
			goOutEditor = true;
			StoreLauncher.launch(this, photoFile, "com.example.instablender");
		} else if (id == R.id.btn_editor_insta_mirror) {
			goOutEditor = true;
			StoreLauncher.launch(this, photoFile, "com.example.instamirror");
		} else if (id == R.id.btn_editor_insta_blur) {
			goOutEditor = true;
			StoreLauncher.launch(this, photoFile, "com.example.instablur");
		}
	}
	
	@Override
	protected void goGift() {
		startActivity(new Intent(this, GiftActivity.class));
	}
	
	@Override
	public void onDestroy() {
		AppLogger.log("PhotoPreviewActivity", "onDestroy()");
		
		// The container is emptied first, then the loader is destroyed and dropped, so the base
		// teardown finds no ad view still attached.
		if (findViewById(R.id.adv_ll) != null)
			((ViewGroup)findViewById(R.id.adv_ll)).removeAllViews();
		
		if (myRectAd != null) {
			myRectAd.destroy2();
			myRectAd = null;
		}
		
		super.onDestroy();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
        if (goOutEditor) {
        	showInterstitialAd();
            goOutEditor = false;
        }
        
    }
	
	// Shows the ad overlay, then the loaded interstitial after a short delay.
	private void showInterstitialAd() {
	    // Does nothing unless a manager exists and its ad has already loaded. The overlay covers
	    // the screen for 1000 ms, and the manager is looked up again inside the Runnable because
	    // it may be null by then.
	    if(InterstitialAdManager.peekInstance() != null && InterstitialAdManager.peekInstance().isAdLoaded()) {
	    	if (findViewById(R.id.ad_layer_rl) != null)
	    		findViewById(R.id.ad_layer_rl).setVisibility(View.VISIBLE);
	    	
	    	Handler handler = new Handler();
	    	handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (findViewById(R.id.ad_layer_rl) != null)
						findViewById(R.id.ad_layer_rl).setVisibility(View.GONE);
					
					if (InterstitialAdManager.peekInstance() != null)
						InterstitialAdManager.peekInstance().showAd();
				}
	    	}, 1000);
	    }
	  
	}
}
