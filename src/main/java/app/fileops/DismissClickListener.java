/*
 * Closes the dialog whose button was pressed by dismissing the DialogInterface passed to onClick.
 * PermissionsDialogFragment uses it for its Cancel button.
 */
package app.fileops;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private PermissionsDialogFragment dialog;
	DismissClickListener(final PermissionsDialogFragment dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		dialog.dismiss();
	}
}
