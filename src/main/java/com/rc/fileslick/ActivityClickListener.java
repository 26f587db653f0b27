package com.rc.fileslick;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
	private FileSlickActivity activity;

	ActivityClickListener(FileSlickActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every click clears the search, whichever view was clicked.
	 */
	public final void onClick(View v) {
		activity.clearSearch();
	}
}
