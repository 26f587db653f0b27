/*
 * Orders file nodes by SortMenuController.compareFiles first and breaks ties by extension,
 * compared case-insensitively. Folders get the key "zzz", so they sort after most extensions when
 * sortDirection is 11 and before them otherwise.
 */
package com.rc.fileslick;

import app.browse.FileNode;

import java.util.Comparator;

final class FolderFirstNameComparator implements Comparator {
	public final int compare(Object obj, Object obj1) {
		FileNode f1 = (FileNode) obj;
		FileNode f2 = (FileNode) obj1;
		// The SortMenuController.compareFiles result wins; type only breaks ties.
		int start = SortMenuController.compareFiles(f1, f2);
		if (start == 0) {
			String s1 = FileIcons.getExtension(f1.getName());
			if (f1.isDirectory())
				s1 = "zzz";
			String s2 = FileIcons.getExtension(f2.getName());
			if (f2.isDirectory())
				s2 = "zzz";
			if (SortMenuController.sortDirection == 11)
				start = s1.compareToIgnoreCase(s2);
			else
				start = s2.compareToIgnoreCase(s1);
		}
		return start;
	}
}
