/*
 * Runs on the UI thread to reset the activity's pages and open a fresh SMB root listing titled
 * Network SMB.
 */
package app.browse;

import com.rc.fileslick.FileSlickActivity;

final class OpenSmbRootTask implements Runnable
{
	OpenSmbRootTask(FileSlickActivity activity)
	{
		this.activity = activity;
	}

	private final FileSlickActivity activity;

	@Override
	public void run()
	{
		activity.resetPages();
		activity.openFolder(new SmbEntry(activity));
		activity.setTitleText("Network SMB");
	}
}
