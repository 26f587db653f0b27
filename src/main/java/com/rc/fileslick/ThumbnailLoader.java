/*
 * Loads a file's icon bitmap at minimum thread priority and posts it to the UI thread if the row
 * view still shows that file. It returns the bitmap, which may be null.
 */
package com.rc.fileslick;

import android.graphics.Bitmap;
import android.view.View;

import app.browse.FileNode;

import java.util.concurrent.Callable;

public final class ThumbnailLoader implements Callable {

	FileNode file;
	View view;
	private FileSlickActivity activity;
	
	@Override
	public final Object call() {
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		Bitmap bitmap = file.getIcon();
		if(bitmap != null) {
			// SetThumbnailRunnable checks the tag again, because the row can be rebound before the
			// posted runnable runs.
			if(view.getTag(R.id.file) != file) {
				// don't need the thumbnail anymore
			} else {
				activity.runOnUiThread(new SetThumbnailRunnable(this, bitmap));
			}
		}
		return bitmap;
	}
	
	public ThumbnailLoader(FileSlickActivity activity, FileNode file, View view) {
		this.file = file;
		this.view = view;
		this.activity = activity;
	}
}
