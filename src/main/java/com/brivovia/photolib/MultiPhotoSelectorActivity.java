/*
 * Multi-photo picker screen that hosts its own picker fragment subclass and maps the three collage
 * modes to their editor activities. The fragment adds a delayed banner in adv_ll and removes both
 * the banner and any pending post when its view is destroyed.
 */
package com.brivovia.photolib;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corephoto.ads.BannerAd;
import com.velsavex.corephoto.view.picker.PhotoPickerFragment;

public class MultiPhotoSelectorActivity extends
		com.velsavex.corephoto.MultiPhotoSelectorActivity {

	@Override
	protected void createFragment(Bundle bundle) {
		// Fragment.instantiate builds the fragment from its class name and gives it the bundle as
		// arguments; the cast holds because the class named is the nested fragment.
		fragment = (MultiPhotoSelectorFragment) Fragment.instantiate(this,
				MultiPhotoSelectorFragment.class.getName(), bundle);
	}

	@Override
	protected Class<?> getActivityClass(int type) {
		Class<?> clazz = null;
		// Any mode other than the three collage constants gives null.
		switch (type) {
			case MODE_COLLAGE_D:
					clazz = CollageDEditorActivity.class;
				break;
			case MODE_COLLAGE_S:
				clazz = CollageSEditorActivity.class;
				break;
			case MODE_COLLAGE_F:
				clazz = CollageFEditorActivity.class;
				break;
        }
		return clazz;
	}

	public static class MultiPhotoSelectorFragment extends PhotoPickerFragment {

		private BannerAd myBannerAd;
		/**
		 * Created along with the fragment, so it posts to the looper of the thread that
		 * constructed the fragment.
		 */
		private final Handler handler = new Handler();

		@Override
		protected void initAdv(final View view) {
			if (getActivity() != null) {
                // The banner is built 200 ms later on the main looper, and only if an activity was
                // attached when initAdv ran; onDestroyView cancels it while it is still pending.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myBannerAd = new BannerAd(getActivity(), 
                        		(ViewGroup) view.findViewById(R.id.adv_ll));    
                    }
                }, 200);
              
			}
		}

		@Override
		public void onDestroyView() {
			// Pending posts are dropped first so a delayed runnable cannot build a banner after
			// the one below is destroyed; the null token removes every callback and message.
			handler.removeCallbacksAndMessages(null);
			if (myBannerAd != null) {
				myBannerAd.destroy();
				myBannerAd = null;
			}
			super.onDestroyView();
		}
	}

}
