/*
 * An OK-style handler for the message dialog that only closes the dialog it was clicked in.
 */
package app.fileops;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

	private MessageDialogFragment dialog;

	DismissListener(MessageDialogFragment fragment) {
		dialog = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, @SuppressWarnings("unused") int which) {
		dialogInterface.dismiss();
	}
	
}
