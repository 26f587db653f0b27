/*
 * Filters by name as the user types. After each edit, the trimmed text becomes the current page's
 * name query, and blank text clears it. The list is then refiltered and redrawn. A page whose list
 * adapter is not a FileListAdapter is left unchanged.
 */
package com.rc.fileslick;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

final class SearchTextWatcher implements TextWatcher {
	private FileSlickActivity activity;

	SearchTextWatcher(FileSlickActivity fileSlickActivity) {
		this.activity = fileSlickActivity;
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void afterTextChanged(Editable s) {
		String q = s.toString().trim();
		View pv = (View) this.activity.pages
				.get(this.activity.carousel.currentPage);
		ListAdapter ad = ((ListView) pv.findViewById(R.id.list))
				.getAdapter();
		if (ad instanceof FileListAdapter) {
			FileListAdapter ela = (FileListAdapter) ad;
			if (q.equals(""))
				ela.searchFilter.setNameQuery(null);
			else
				ela.searchFilter.setNameQuery(q);
			ela.applyFilter();

			ela.notifyDataSetChanged();
		}
	}
}
