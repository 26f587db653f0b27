/*
 * Asks FileSlickService to cancel its work by starting it again with a boolean "cancel" extra set
 * to true, using the activity that hosts the progress dialog as the Intent's context.
 */
package app.fileops;

import android.content.Intent;
import android.view.View;

import com.rc.fileslick.FileSlickService;

final class CancelClickListener implements View.OnClickListener {
	private ProgressDialogFragment dialog;
	CancelClickListener(final ProgressDialogFragment dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(final View v) {
		Intent i = new Intent(this.dialog.getActivity(), FileSlickService.class);
		i.putExtra("cancel", true);
		this.dialog.getActivity().startService(i);
	}
}
