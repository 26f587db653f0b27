package com.rc.fileslick;

import app.browse.FileNode;

import java.util.Comparator;

final class SizeComparator implements Comparator {

	public final int compare(Object obj, Object obj1) {
		FileNode f1 = (FileNode) obj;
		FileNode f2 = (FileNode) obj1;
		// Ties after SortMenuController.compareFiles go by size. Long.compareTo avoids the overflow that
		// subtracting two longs could cause.
		int start = SortMenuController.compareFiles(f1, f2);
		if (start == 0)
			if (SortMenuController.sortDirection == 11)
				start = Long.valueOf(f1.getSize()).compareTo(
						Long.valueOf(f2.getSize()));
			else
				start = Long.valueOf(f2.getSize()).compareTo(
						Long.valueOf(f1.getSize()));
		return start;
	}

}
