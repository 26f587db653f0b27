package com.rc.fileslick;

import android.widget.BaseAdapter;

import shell.ShellExecutor;

final class DiskUsageTask implements Runnable {
	private final FileSlickActivity activity;

	private final String path;

	private final BaseAdapter adapter;

	DiskUsageTask(FileSlickActivity fileSlickActivity, String path,
			BaseAdapter adapter) {
		this.activity = fileSlickActivity;
		this.path = path;
		this.adapter = adapter;
	}

	public final void run() {
		// The lowest priority lets the du scan yield to the UI.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// single-quote the path so the shell takes it literally
		String quoted = "'" + this.path.replace("'", "'\\''") + "'";
		String output = ShellExecutor.run(
				BusyboxInstaller.getBusyboxFile(this.activity).getAbsolutePath() + " du -sh "
						+ quoted, true, null).output;
		// du prints size, then a tab, then the path: "12M\t/sdcard" gives "12M". Output without a
		// tab is kept whole.
		final String size = output.split("\t")[0];
		// Posted to the UI thread because the adapter must be updated there.
		this.activity.runOnUiThread(new CacheUpdateRunnable(this,
				this.activity, this.path, size, this.adapter));
	}
}
