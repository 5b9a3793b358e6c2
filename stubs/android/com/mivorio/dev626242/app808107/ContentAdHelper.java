package com.mivorio.dev626242.app808107;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which is not rebuilt here: loadAd puts one plain labelled
 * placeholder into the ad slot in place of what it held.
 */
public final class ContentAdHelper {
	private ContentAdHelper() {
	}

	public static void loadAd(Activity activity, LinearLayout adLayout) {
		if (adLayout == null) {
			return;
		}
		TextView placeholder = new TextView(activity);
		placeholder.setText("Ad");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setPadding(0, 16, 0, 16);
		placeholder.setBackgroundColor(0xFFE0E0E0);
		adLayout.removeAllViews();
		adLayout.addView(placeholder);
	}
}
