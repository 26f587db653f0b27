package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the legacy Google AdMob SDK's AdView: new AdView(Activity, AdSize, publisherId) and
 * loadAd(AdRequest). A plain view of the banner's size that shows the text "Ad" once an ad is
 * requested; it fetches nothing from any server.
 */
public class AdView extends TextView {
	/**
	 * adUnitId is ignored here, while the SDK uses it to choose which ad unit to request.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new LinearLayout.LayoutParams((int) (size.width * density), (int) (size.height * density)));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	/** Shows the placeholder instead of requesting an ad. */
	public void loadAd(AdRequest request) {
		setText("Ad");
	}
}
