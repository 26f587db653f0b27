/*
 * Passes a click to the menu handler of the folder shown in the current list. It does nothing
 * unless that list uses a FileListAdapter whose folder has a menu.
 */
package com.rc.fileslick;

import android.view.View;
import android.widget.ListAdapter;

final class FileMenuClickListener implements View.OnClickListener {

	private FileSlickActivity activity;
	
	FileMenuClickListener(FileSlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		ListAdapter adapter = this.activity.getCurrentAdapter();
		if(adapter instanceof FileListAdapter) {
			FileListAdapter fileAdapter = (FileListAdapter) adapter;
			if(fileAdapter.folder.hasMenu()) {
				ActivityClickHandler owner = fileAdapter.folder.getMenuHandler();
				// Set on every click, before handleClick, because the handler reaches the activity
				// through this field.
				owner.activity = activity;
				owner.handleClick(view);
			}
		}
	}
}
