/*
 * A Cancel handler for the rename dialog that hides the soft keyboard before closing the dialog.
 */
package app.fileops;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardCancelListener implements DialogInterface.OnClickListener{

	private RenameDialogFragment dialog;
	private final InputMethodManager inputManager;
	private final View view;
		
	HideKeyboardCancelListener(RenameDialogFragment frag, InputMethodManager mgr, View v){
		dialog = frag;
		inputManager = mgr;
		view = v;				
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, @SuppressWarnings("unused") int which) {
		// Hiding the keyboard needs a window token, and the given view supplies one that belongs
		// to the dialog's window.
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		dialogInterface.dismiss();
	}
	
}
