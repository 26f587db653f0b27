package com.rc.fileslick;

import app.browse.FileNode;

import java.util.Comparator;

final class PathComparator implements Comparator {

	/**
	 * Case-sensitive path order; it ignores SortMenuController.compareFiles and sortDirection entirely.
	 */
	public final int compare(Object obj, Object obj1) {
		FileNode obj2 = (FileNode) obj;
		FileNode obj3 = (FileNode) obj1;
		return obj2.getPath().compareTo(obj3.getPath());
	}
}
