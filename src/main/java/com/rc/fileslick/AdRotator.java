/*
 * Adds banner ads to the layouts it is given, with at most three ad views in all, and only while
 * the "showads" preference is true (default true). The first three calls each create and load a
 * new AdView. After that, each call moves one existing view from its old layout into the new one,
 * in round-robin order through nextIndex.
 */
package com.rc.fileslick;

import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.util.ArrayList;

public final class AdRotator {
	private FileSlickActivity activity;
	private ArrayList adViews;
	/**
	 * This list runs parallel to adViews: entry k is the layout that now holds view k.
	 */
	private ArrayList adLayouts;
	private int nextIndex;
	private int maxAds;

	public AdRotator(FileSlickActivity activity) {
		this.activity = activity;
		this.adViews = new ArrayList();
		this.adLayouts = new ArrayList();
		this.nextIndex = 0;
		this.maxAds = 3;
	}

	public final void showAd(LinearLayout layout) {
		if (this.activity.prefs.getBoolean("showads", true)) {
			if (this.adViews.size() < this.maxAds) {
				AdView nadv = new AdView(this.activity, com.google.ads.AdSize.BANNER,
						"ADMOB_PUBLISHER_ID");
				nadv.loadAd(new com.google.ads.AdRequest());
				layout.addView(nadv);
				this.adViews.add(nadv);
				this.adLayouts.add(layout);
			} else {
				// reuse the oldest ad view in the new layout
				LinearLayout adl = (LinearLayout) this.adLayouts
						.get(this.nextIndex);
				// Emptying the old layout frees the view, since a view can have only one parent.
				adl.removeAllViews();
				this.adLayouts.set(this.nextIndex, layout);
				View adv = (View) this.adViews.get(this.nextIndex);
				layout.addView(adv);
				this.nextIndex++;
				if (this.nextIndex >= this.maxAds) {
					this.nextIndex = 0;
				}
			}
		}
	}

}
