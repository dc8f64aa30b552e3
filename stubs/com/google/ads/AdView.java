// Stand-in for the ad SDK's AdView (outside code that can't be had here): a plain empty View
// that loads no ad and takes no touches, so the game's view below it keeps every touch.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setClickable(false);
		setFocusable(false);
	}

	public void loadAd(AdRequest request) {
	}

	public void stopLoading() {
	}

	public void destroy() {
	}
}
