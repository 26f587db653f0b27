package com.rc.fileslick;

import android.widget.BaseAdapter;

import shell.ShellExecutor;

final class DiskUsageTask implements Runnable {
	private final FileSlickActivity activity;

	private final String path;

	private final BaseAdapter adapter;

	DiskUsageTask(FileSlickActivity fileSlickActivity, String p,
			BaseAdapter ad) {
		this.activity = fileSlickActivity;
		this.path = p;
		this.adapter = ad;
	}

	public final void run() {
		// 1 is Thread.MIN_PRIORITY, so the du scan yields to the UI.
		Thread.currentThread().setPriority(1);
		// single-quote the path so the shell takes it literally
		String quoted = "'" + this.path.replace("'", "'\\''") + "'";
		String t = ShellExecutor.run(
				BusyboxInstaller.getBusyboxFile(this.activity).getAbsolutePath() + " du -sh "
						+ quoted, true, null).output;
		// du prints size, then a tab, then the path: "12M\t/sdcard" gives "12M". Output without a
		// tab is kept whole.
		final String r = t.split("\t")[0];
		// Posted to the UI thread because the adapter must be updated there.
		this.activity.runOnUiThread(new CacheUpdateRunnable(this,
				this.activity, this.path, r, this.adapter));
	}
}
