/*
 * For the overwrite dialog's "no" button, it closes the dialog first, then sends the answer 2 to
 * the service.
 */
package app.fileops;

import android.view.View;

import com.rc.fileslick.FileSlickService;

final class ReplaceNoListener implements android.view.View.OnClickListener {
	
	private ReplaceDialogFragment dialog;
	
	ReplaceNoListener(ReplaceDialogFragment dial){
		dialog = dial;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		FileSlickService.answerOverwrite(2);
	}
	
}
