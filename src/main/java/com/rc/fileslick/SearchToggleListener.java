/*
 * On a folder list, shows the search bar for that page's filter, focuses the search box and asks
 * for the soft keyboard. On any other page, the click does nothing.
 */
package com.rc.fileslick;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;

final class SearchToggleListener implements View.OnClickListener {
	private FileSlickActivity activity;

	SearchToggleListener(FileSlickActivity fileSlickActivity) {
		this.activity = fileSlickActivity;
	}

	public final void onClick(View v) {
		ListAdapter ae = this.activity.getCurrentAdapter();
		if (ae instanceof FileListAdapter) {
			FileListAdapter fla = (FileListAdapter) ae;
			this.activity.showSearch(fla.searchFilter);
			this.activity.searchBox
					.requestFocus();
			this.activity.inputManager
					.showSoftInput(this.activity.searchText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
