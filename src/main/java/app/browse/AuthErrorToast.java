/*
 * Shows a long toast naming the host whose SMB login was rejected; SmbEntry posts it to the UI
 * thread when listing a folder fails authentication.
 */
package app.browse;

import android.widget.Toast;

import com.rc.fileslick.FileSlickActivity;

final class AuthErrorToast implements Runnable
{
	private SmbEntry entry;
	private final FileSlickActivity activity;
	private final FtpAccount host;

	AuthErrorToast(SmbEntry smbEntry, FileSlickActivity controller, FtpAccount hostRecord)
	{
		this.entry = smbEntry;
		this.activity = controller;
		this.host = hostRecord;
	}

	@Override
	public void run()
	{
		Toast.makeText(this.activity, "Authentication error for " + this.host.host, Toast.LENGTH_LONG).show();
	}
}
