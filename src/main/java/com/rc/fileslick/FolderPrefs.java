package com.rc.fileslick;

/**
 * A question's prompt and the answer given to it.
 */
public final class FolderPrefs {
	public String prompt;
	public String answer;
}
