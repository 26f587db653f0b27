/*
 * Hides the progress dialog while the operation continues. It sets the activity's
 * progressSuppressed flag and dismisses the dialog; the show-progress menu item clears the flag
 * again.
 */
package app.fileops;

import android.view.View;

import com.rc.fileslick.FileSlickActivity;

final class MinimizeClickListener implements View.OnClickListener {
	private ProgressDialogFragment dialog;
	MinimizeClickListener(final ProgressDialogFragment dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(final View v) {
		((FileSlickActivity)this.dialog.getActivity()).progressSuppressed = true;
		this.dialog.dismiss();
	}
}
