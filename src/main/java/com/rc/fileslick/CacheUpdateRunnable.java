/*
 * Stores a computed disk-usage string for a path in the shared ImageCache map, where
 * RowLabelBinder reads sizes, then tells the adapter to rebind its rows. It does nothing once the
 * activity is finishing.
 */
package com.rc.fileslick;

import android.widget.BaseAdapter;

final class CacheUpdateRunnable implements Runnable {

	private DiskUsageTask task;
	private final FileSlickActivity activity;
	private final String key;
	private final String value;
	private final BaseAdapter adapter;
	
	CacheUpdateRunnable(DiskUsageTask task, FileSlickActivity activity, String key, String value, BaseAdapter adapter) {
		this.task = task;
		this.activity = activity;
		this.key = key;
		this.value = value;
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		if(activity.isFinishing()) {
			return;
		}

		ImageCache.getInstance().diskUsage.put(key, value);
		adapter.notifyDataSetChanged();
	}
}
