package com.rc.fileslick;

import app.browse.FileNode;

import java.util.Comparator;

final class NameComparator implements Comparator {

	public final int compare(Object obj, Object obj1) {
		FileNode f1 = (FileNode) obj;
		FileNode f2 = (FileNode) obj1;
		// SortMenuController.compareFiles decides first. Ties fall back to the lowercased name, reversed
		// unless sortDirection is 11.
		int start = SortMenuController.compareFiles(f1, f2);
		if (start == 0)
			if (SortMenuController.sortDirection == 11)
				start = f1.getName().toLowerCase().compareTo(
						f2.getName().toLowerCase());
			else
				start = f2.getName().toLowerCase().compareTo(
						f1.getName().toLowerCase());
		return start;
	}
}
