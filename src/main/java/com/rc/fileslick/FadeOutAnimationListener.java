/*
 * When the watched animation ends, hides the view, gives the carousel the red glow background and
 * starts a 200 ms fade from opaque to transparent on that view.
 */
package com.rc.fileslick;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class FadeOutAnimationListener implements Animation.AnimationListener {

	private FileSlickActivity activity;
	private final View view;
	
	FadeOutAnimationListener(FileSlickActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) { }
	@Override
	public final void onAnimationRepeat(Animation animation) { }

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
		activity.carousel.setBackgroundResource(R.drawable.red_glow);
		
		AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(200);
		// No listener is attached to the new fade, so its end does not call back into this method.
		view.startAnimation(fadeOut);
	}
}
