/*
 * Toggles the clicked row's node, read from its R.id.file tag, in the activity's selection, and
 * shows or hides the row's R.id.enabled image to match. Removing the last item calls flashRed, and
 * the first add fades in the red_flash view over 200 ms. updateSelectButton runs after either
 * change.
 */
package com.rc.fileslick;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.browse.FileNode;

final class SelectToggleListener implements View.OnClickListener {
	private FileSlickActivity activity;

	SelectToggleListener(FileSlickActivity fileSlickActivity) {
		this.activity = fileSlickActivity;
	}

	public final void onClick(View v) {
		FileNode tag = (FileNode) v.getTag(R.id.file);
		ImageView img = (ImageView) v.findViewById(R.id.enabled);
		if (this.activity.selection.contains(tag)) {
			this.activity.selection.remove(tag);
			img.setVisibility(View.GONE);
			if (this.activity.selection.isEmpty()) {
				this.activity.flashRed();
			}
		} else {
			this.activity.selection.add(tag);
			img.setVisibility(View.VISIBLE);
			if (this.activity.selection.size() == 1) {
				// flash the red overlay when the first item gets selected
				Animation anim;
				View view = this.activity.findViewById(R.id.red_flash);
				view.setVisibility(View.VISIBLE);
				anim = new AlphaAnimation(0.0F, 1.0F);
				anim.setDuration(200);
				anim.setAnimationListener(new FadeOutAnimationListener(
						this.activity, view));
				view.startAnimation(anim);
			}
		}
		this.activity.updateSelectButton();
	}
}
