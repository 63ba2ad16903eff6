/*
 * Runs the photo screen by filling in the hooks that BasePhotoActivity calls: a banner ad, two
 * editor launches and an interstitial ad on return. Both editors get the current photo file as
 * both input and output path, so a saved edit replaces the photo in place. The inherited
 * goOutEditor flag links the two halves: onResume checks it, shows an interstitial when it is set,
 * and then clears it.
 */
package com.brivovia.photolib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.ads.InterstitialAdManager;
import com.velsavex.corephoto.BasePhotoActivity;

public class PhotoActivity extends BasePhotoActivity {

	/**
	 * Created in initAdv and released in onDestroy; it is null before initAdv runs and after
	 * teardown, which is why onDestroy checks it.
	 */
	private BannerAd myBannerAd;
	
    @Override
	protected void initAdv() {
		myBannerAd = new BannerAd(this, R.id.adv_ll);
	}
    
	@Override
	protected void editPhoto() {
		try {
			// The editor class name is read from a string resource, so a wrong name only shows at
			// run time; the catch below then logs a stack trace and no editor opens.
			Class<?> photoEditorActivity = Class.forName(getString(R.string.activity_photo_editor));
			Intent intent = new Intent(this, photoEditorActivity);

			intent.putExtra("INTENT_PATHS", new String[] { photoFile.getAbsolutePath() });
			intent.putExtra("INTENT_OUT_PATH", photoFile.getAbsolutePath());
			intent.putExtra("INTENT_DONE_TO_FINISH", true);

			// Both editors use request code 1, so a result handler cannot tell them apart by code.
			startActivityForResult(intent, 1);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void shapeEditPhoto() {
		Intent intent = new Intent(this, ShapeEditorActivity.class);
		intent.putExtra("INTENT_PATHS", new String[] { photoFile.getAbsolutePath() });
		intent.putExtra("INTENT_OUT_PATH", photoFile.getAbsolutePath());
		intent.putExtra("INTENT_DONE_TO_FINISH", true);

		startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (myBannerAd != null) {
			myBannerAd.destroy();
			myBannerAd = null;
		}
		
		super.onDestroy();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
        // The flag is cleared after use, so an ordinary resume that did not follow a trip to an
        // editor shows no ad.
        if (goOutEditor) {
        	showInterstitialAd();
            goOutEditor = false;
        }
        
    }
    
	// Shows the ad overlay, then the loaded interstitial after a short delay.
	private void showInterstitialAd() {
	    if(InterstitialAdManager.peekInstance() != null && InterstitialAdManager.peekInstance().isAdLoaded()) {
	    	if (findViewById(R.id.ad_layer_rl) != null)
	    		findViewById(R.id.ad_layer_rl).setVisibility(View.VISIBLE);
	    	
	    	// The Handler binds to the current thread's looper; onResume runs on the main thread,
	    	// so the Runnable also runs there, 1000 ms after the overlay appears.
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
