package com.rc.fileslick;

/**
 * Per-folder settings record holding a path and its sort order.
 */
public final class FolderPrefs {
	public String path;
	public String sortOrder;
}
