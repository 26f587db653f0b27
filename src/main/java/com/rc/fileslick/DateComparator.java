package com.rc.fileslick;

import app.browse.FileNode;

import java.util.Comparator;

final class DateComparator implements Comparator {

	public final int compare(Object obj, Object obj1) {
		FileNode f1 = (FileNode) obj;
		FileNode f2 = (FileNode) obj1;
		// Ties after SortMenuController.compareFiles go by getTime(). Long.compareTo avoids overflow, and
		// the order is reversed unless sortDirection is 11.
		int start = SortMenuController.compareFiles(f1, f2);
		if (start == 0)
			if (SortMenuController.sortDirection == 11)
				start = Long.valueOf(f1.getTime())
						.compareTo(Long.valueOf(f2.getTime()));
			else
				start = Long.valueOf(f2.getTime()).compareTo(
						Long.valueOf(f1.getTime()));
		return start;
	}
}
