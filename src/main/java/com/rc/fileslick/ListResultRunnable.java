/*
 * Delivers a successful folder fetch's list to the fetcher's adapter, which filters it and ends
 * loading, then redraws the list.
 */
package com.rc.fileslick;

import app.browse.FileNode;

import java.util.List;

final class ListResultRunnable implements Runnable {
	private FolderFetchRunnable fetcher;
	private final List<FileNode> list;

	ListResultRunnable(FolderFetchRunnable fetcher, List<FileNode> list) {
		this.fetcher = fetcher;
		this.list = list;
	}

	@Override
	public final void run() {
		fetcher.adapter.setFiles(list);
		fetcher.adapter.notifyDataSetChanged();
	}
}
