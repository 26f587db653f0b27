/*
 * Runs when an animation on the target view finishes. The view is set GONE, the carousel loses its
 * background resource, and then a 200 ms fade from full to zero opacity starts on that same view.
 */
package com.rc.fileslick;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
	private FileSlickActivity activity;
	private final View target;

	HideAnimationListener(FileSlickActivity activity, View view) {
		this.activity = activity;
		target = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		target.setVisibility(View.GONE);
		activity.carousel.setBackgroundResource(0);
		Animation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(200);
		target.startAnimation(alpha);
	}

}
