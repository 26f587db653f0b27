package com.rc.fileslick;

/**
 * Holds a title and a count; the count starts at zero.
 */
public final class TitledCount {
	public String title;
	public int count = 0;
}
