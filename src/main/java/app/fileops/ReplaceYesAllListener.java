/*
 * For the overwrite dialog's "yes to all" button, it closes the dialog first, then sends the
 * answer 3 to the service.
 */
package app.fileops;

import android.view.View;

import com.rc.fileslick.FileSlickService;

final class ReplaceYesAllListener implements android.view.View.OnClickListener {
	
	private ReplaceDialogFragment dialog;
	
	ReplaceYesAllListener(ReplaceDialogFragment dial){
		dialog = dial;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		FileSlickService.answerOverwrite(3);
	}

	
}
