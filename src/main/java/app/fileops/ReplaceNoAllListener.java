/*
 * For the overwrite dialog's "no to all" button, it closes the dialog first, then sends the answer
 * 4 to the service.
 */
package app.fileops;

import android.view.View;

import com.rc.fileslick.FileSlickService;

final class ReplaceNoAllListener implements android.view.View.OnClickListener {
	
	private ReplaceDialogFragment dialog;
	
	ReplaceNoAllListener(ReplaceDialogFragment dial){
		dialog = dial;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		FileSlickService.answerOverwrite(4);
	}

	
}
