package com.rc.fileslick;

/**
 * Holds the name asked about and the answer given; the answer starts at zero.
 */
public final class TitledCount {
	public String pendingName;
	public int answer = 0;
}
