/*
 * A Cancel button handler for the file-selection dialog that only closes the dialog, so no action
 * is started.
 */
package app.fileops;

import android.content.DialogInterface;

final class CancelSelectionListener implements android.content.DialogInterface.OnClickListener {
	
	private SelectFilesDialogFragment dialog;
	
	CancelSelectionListener(SelectFilesDialogFragment frag){
		dialog = frag;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, @SuppressWarnings("unused") int which) {
		// Closing through the DialogInterface leaves the fragment's checked state unused, and
		// nothing is passed on.
		dialogInterface.dismiss();
	}
	
}
