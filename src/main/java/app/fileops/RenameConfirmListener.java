/*
 * Checks the names typed in the rename dialog. If every name is valid, it hides the keyboard and
 * starts the rename action, but only for the entries whose names actually changed.
 */
package app.fileops;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.browse.FileNode;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;

import java.util.ArrayList;

final class RenameConfirmListener implements DialogInterface.OnClickListener{

	private RenameDialogFragment dialog;
	private final FileSlickActivity activity;
	private final InputMethodManager inputManager;
	private final View view;
	private final FileAction action;
	
	RenameConfirmListener(RenameDialogFragment frag, FileSlickActivity con, InputMethodManager mgr, View v, FileAction act){
		dialog = frag;
		activity = con;
		inputManager = mgr;
		view = v;
		action = act;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, @SuppressWarnings("unused") int which) {
		
		boolean ok = true;
		
		// Every name is checked, including unchanged ones. A name containing "/" or ";" blocks the
		// whole batch.
		for (String s : dialog.names) {
			if (s.contains("/") || s.contains(";")) {
				ok = false;
				Toast.makeText(activity, activity.getResources().getString(R.string.filename_invalid), Toast.LENGTH_SHORT).show();
				// The loop stops at the first bad name, so only one toast is shown and no action
				// is started.
				break;
			}
		}
		
		if (ok) {
			// The keyboard is hidden before dismissing, while the view still has a valid window
			// token.
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			dialogInterface.dismiss();
			
			ArrayList<FileNode> toPass = new ArrayList<FileNode>();
			ArrayList<String> newNames = new ArrayList<String>();
			for (int i = 0; i < dialog.names.length; i++) {			
				// Unchanged entries are dropped. toPass and newNames stay index-aligned, so each
				// item is paired with its new name.
				if (!dialog.isUnchanged(i)) {
					toPass.add((FileNode) dialog.items.get(i));
					newNames.add(dialog.names[i]);
				}		
			}			
			
			action.start(toPass, newNames, activity);		
			
		}
	}
	
}
