/*
 * Opens a page named by a string resource from the About dialog, started through the dialog
 * fragment.
 */
package com.rc.fileslick;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click on the developer-thread text of the About dialog: opens the thread
 * (R.string.about_devthread_link) through a VIEW intent.
 */
final class SftpSettings implements View.OnClickListener {
	private AboutDialogFragment dialog;

	SftpSettings(AboutDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dialog.getString(R.string.about_devthread_link)));
		// The fragment must still be attached to an activity for startActivity to work.
		dialog.startActivity(intent);
	}
}
