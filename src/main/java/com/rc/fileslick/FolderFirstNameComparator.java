package com.rc.fileslick;

import app.browse.FileNode;

import java.util.Comparator;

final class FolderFirstNameComparator implements Comparator {
	public final int compare(Object obj, Object obj1) {
		FileNode f1 = (FileNode) obj;
		FileNode f2 = (FileNode) obj1;
		// The FileSort.compareFiles result wins; type only breaks ties.
		int start = FileSort.compareFiles(f1, f2);
		if (start == 0) {
			String s1 = FileIcons.getType(f1.getName());
			// Folders get "zzz", so they rank after types that compare lower, ignoring case.
			if (f1.isFolder())
				s1 = "zzz";
			String s2 = FileIcons.getType(f2.getName());
			if (f2.isFolder())
				s2 = "zzz";
			// A sortDirection of 11 gives ascending order; any other value reverses it.
			if (FileSort.sortDirection == 11)
				start = s1.compareToIgnoreCase(s2);
			else
				start = s2.compareToIgnoreCase(s1);
		}
		return start;
	}
}
