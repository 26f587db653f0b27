package com.rc.fileslick;

import app.browse.FileMetrics;

import java.util.List;

public final class BrowseState {
	public TitledCount overwrite;

	public FolderPrefs question;

	public boolean running;

	public String title;

	public List result;

	public List files;

	public long bytesDone;

	public boolean progressShown;

	public boolean askingOverwrite;

	public FileMetrics stats;

	public double batchProgress;

	public double fileProgress;

	public boolean askingQuestion;

	public boolean finished;

	/**
	 * Only stats, overwrite and question are built here. The lists stay null and the flags false
	 * until set.
	 */
	public BrowseState() {
		this.running = false;
		this.stats = new FileMetrics();
		this.overwrite = new TitledCount();
		this.question = new FolderPrefs();
	}
}
