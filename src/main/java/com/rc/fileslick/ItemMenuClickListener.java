/*
 * Opens the activity's filter panel, anchored at the clicked view, for the current folder list's
 * search filter. On a page whose adapter is not a FileListAdapter, the click is ignored.
 */
package com.rc.fileslick;

import android.view.View;
import android.widget.ListAdapter;

final class ItemMenuClickListener implements View.OnClickListener {
	private FileSlickActivity activity;

	ItemMenuClickListener(FileSlickActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		ListAdapter adapter = this.activity.getCurrentAdapter();
		if (adapter instanceof FileListAdapter) {
			FileListAdapter fla = (FileListAdapter) adapter;
			this.activity.filterPanel.showFilterFor(v, fla.searchFilter);
		}
	}
}
