/*
 * Handles the Proceed button of the text question dialog. It closes the dialog, then sends the
 * trimmed text to the service as the answer.
 */
package app.fileops;

import android.content.DialogInterface;
import android.widget.EditText;

import com.rc.fileslick.FileSlickService;

final class TextConfirmListener implements DialogInterface.OnClickListener {
	private AskTextDialogFragment dialog;
	private final EditText input;
	
	TextConfirmListener(AskTextDialogFragment dialog, EditText input){
		this.dialog = dialog;
		this.input = input;		
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialog.dismiss();
		// The text is trimmed before it is sent, so "  name " arrives as "name" and all-whitespace
		// input arrives as an empty string.
		FileSlickService.answerQuestion(input.getText().toString().trim());
	}
}
