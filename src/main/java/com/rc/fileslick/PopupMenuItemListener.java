/*
 * Handles its menu item by creating an ActionPopup for the activity, showing it at the bgcontainer
 * view and consuming the click.
 */
package com.rc.fileslick;

import android.view.MenuItem;

import popup.ActionPopup;

final class PopupMenuItemListener implements MenuItem.OnMenuItemClickListener {
	private FileSlickActivity activity;

	PopupMenuItemListener(FileSlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		ActionPopup pop = new ActionPopup(activity);
		pop.show(activity.findViewById(R.id.bgcontainer));
		return true;
	}
}
