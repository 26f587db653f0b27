/*
 * Loads a folder's children, sorts them with the activity's comparator and posts either the list
 * or the error to the UI thread through runOnUiThread.
 */
package com.rc.fileslick;

import android.util.Log;

import app.browse.FileNode;

import java.util.Collections;
import java.util.List;

final class FolderFetchRunnable implements Runnable {

	private FileSlickActivity activity;
	private FileNode folder;
	FileListAdapter adapter;
	
	public FolderFetchRunnable(FileSlickActivity activity, FileNode folder, FileListAdapter adapter) {
		this.activity = activity;
		this.folder = folder;
		this.adapter = adapter;
		// The adapter is pointed at the new folder when this runnable is built, before any fetch
		// result arrives.
		this.adapter.folder = folder;
	}

	@Override
	public final void run() {
		try {
			Log.i("FileSlick", "Fetching " + folder.getPath());
			List files = folder.getChildren();
			if(files == null) {
				// A null child list is turned into an exception so it takes the same error path as
				// a failed fetch.
				throw new Exception("Error fetching the contents of this folder.");
			}
			Collections.sort(files, activity.comparator);
			activity.runOnUiThread(new ListResultRunnable(this, files));
		} catch(Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new ErrorResultRunnable(this, e));
		}
	}
}
