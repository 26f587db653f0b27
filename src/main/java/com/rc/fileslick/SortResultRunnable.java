/*
 * Hands a sorted copy of a page's listing to its adapter on the UI thread. setFiles reapplies the
 * active search filter to it, and then the list redraws.
 */
package com.rc.fileslick;

import app.browse.FileNode;

import java.util.List;

final class SortResultRunnable implements Runnable {
	private final FileListAdapter adapter;
	private final List<FileNode> sorted;
	private ListSortThread sorter;

	SortResultRunnable(ListSortThread sorter, FileListAdapter adapter,
			List<FileNode> sorted) {
		this.sorter = sorter;
		this.adapter = adapter;
		this.sorted = sorted;
	}

	@Override
	public final void run() {
		adapter.setFiles(sorted);
		adapter.notifyDataSetChanged();
	}
}
