/*
 * Negative-button handler built by RemovePlacesDialog: a click dismisses the dialog passed in and
 * does nothing else.
 */
package com.rc.fileslick;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private RemovePlacesDialog dialog;

	DismissClickListener(RemovePlacesDialog rpd) {
		this.dialog = rpd;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
