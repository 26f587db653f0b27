/*
 * Opens a page named by a string resource from the About dialog, with the intent started through
 * the dialog fragment.
 */
package com.rc.fileslick;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click on the copyright text of the About dialog: opens the app's page (R.string.about_more_link)
 * through a VIEW intent.
 */
final class MoreClickListener implements View.OnClickListener {
	private AboutDialogFragment dialog;

	MoreClickListener(AboutDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dialog.getString(R.string.about_more_link)));
		// The fragment must still be attached to an activity for startActivity to work.
		dialog.startActivity(intent);
	}
}
