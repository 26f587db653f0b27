package com.rc.fileslick;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	private FileSlickActivity activity;

	ButtonClickListener(FileSlickActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// Opens the sort menu anchored at the clicked button.
		activity.sortMenu.showSortMenu(view);
	}
}
