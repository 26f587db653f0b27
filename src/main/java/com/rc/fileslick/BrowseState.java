package com.rc.fileslick;

import app.browse.FileMetrics;

import java.util.List;

public final class BrowseState {
	public TitledCount current;

	public FolderPrefs options;

	public boolean dirty;

	public String title;

	public List history;

	public List bookmarks;

	public long lastModified;

	public boolean followLinks;

	public boolean showHidden;

	public FileMetrics theme;

	public double zoomX;

	public double zoomY;

	public boolean useRoot;

	public boolean showThumbnails;

	/**
	 * Only theme, current and options are built here. The lists stay null and the flags false
	 * until set.
	 */
	public BrowseState() {
		this.dirty = false;
		this.theme = new FileMetrics();
		this.current = new TitledCount();
		this.options = new FolderPrefs();
	}
}
