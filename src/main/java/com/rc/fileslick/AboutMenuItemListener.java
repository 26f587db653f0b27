/*
 * Handles the About menu item by showing a new AboutDialogFragment through the activity's support
 * fragment manager under the tag "about", and consumes the click.
 */
package com.rc.fileslick;

import android.view.MenuItem;

final class AboutMenuItemListener implements MenuItem.OnMenuItemClickListener {
	private FileSlickActivity activity;

	AboutMenuItemListener(FileSlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		AboutDialogFragment about = new AboutDialogFragment();
		about.show(activity.getSupportFragmentManager(), "about");
		return true;
	}
}
