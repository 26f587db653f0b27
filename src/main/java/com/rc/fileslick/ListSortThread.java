package com.rc.fileslick;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.browse.FileNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts each page's file list on this worker thread and hands the result to the UI thread one page
 * at a time.
 */
final class ListSortThread extends Thread {
	private FileSlickActivity activity;
	// the pages as they were when the sort was asked for; the UI thread adds and removes pages
	private final List pages;

	ListSortThread(FileSlickActivity activity) {
		this.activity = activity;
		this.pages = new ArrayList(activity.pages);
	}

	public final void run() {
		List<FileNode> sorted;
		for (View v : (List<View>) pages) {
			ListAdapter listAdapter = ((ListView) v
					.findViewById(R.id.list)).getAdapter();
			if (listAdapter instanceof FileListAdapter) {
				FileListAdapter adapter = (FileListAdapter) listAdapter;
				// Sorts a copy of the whole list, so the adapter's own list is not reordered while the
				// UI reads it, and setFiles filters the sorted copy again.
				sorted = new ArrayList<FileNode>(adapter.allFiles);
				Collections.sort(sorted, activity.comparator);
				activity.runOnUiThread(new SortResultRunnable(this, adapter,
						sorted));
			}
		}
	}

}
