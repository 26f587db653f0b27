package com.rc.fileslick;

import app.browse.FileNode;

import java.util.Comparator;

final class PathComparator implements Comparator {

	/**
	 * Case-sensitive path order; it ignores SortMenuController.compareFiles and sortDirection entirely.
	 */
	public final int compare(Object obj, Object obj1) {
		FileNode f1 = (FileNode) obj;
		FileNode f2 = (FileNode) obj1;
		return f1.getPath().compareTo(f2.getPath());
	}
}
