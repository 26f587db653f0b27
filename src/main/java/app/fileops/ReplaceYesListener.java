/*
 * For the overwrite dialog's "yes" button, it closes the dialog first, then sends the answer 1 to
 * the service.
 */
package app.fileops;

import android.view.View;

import com.rc.fileslick.FileSlickService;

final class ReplaceYesListener implements android.view.View.OnClickListener {
	
	private ReplaceDialogFragment dialog;
	
	ReplaceYesListener(ReplaceDialogFragment dial){
		dialog = dial;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		FileSlickService.answerOverwrite(1);
	}
	
}
