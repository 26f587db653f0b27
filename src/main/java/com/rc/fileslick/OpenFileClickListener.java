package com.rc.fileslick;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Opens the action menu for the folder shown on the current page.
 */
final class OpenFileClickListener implements View.OnClickListener {

	private FileSlickActivity activity;
	
	OpenFileClickListener(FileSlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// pages is indexed by carousel.currentPage, and each page must hold a ListView with id list.
		View page = (View) activity.pages.get(activity.carousel.currentPage);
		ListView fileList = (ListView) page.findViewById(R.id.list);
		ListAdapter adapter = fileList.getAdapter();
		// Other adapters are ignored, so the menu opens only for file lists.
		if(adapter instanceof FileListAdapter) {
			activity.actionMenu.showMenu(view, ((FileListAdapter)adapter).folder);
		}
	}
}
