/*
 * Handles the Proceed button of the file-selection dialog. It collects the entries whose boxes are
 * still checked and starts the chosen FileAction with them and the unchanged params.
 */
package app.fileops;

import android.content.DialogInterface;

import app.browse.FileNode;

import com.rc.fileslick.FileSlickActivity;

import java.util.ArrayList;

final class ConfirmSelectionListener implements android.content.DialogInterface.OnClickListener{
	private SelectFilesDialogFragment dialog;
	
	private final ArrayList entries;
	
	private final boolean[] checked;
	
	private final FileAction action;
	
	private final ArrayList params;
	
	private final FileSlickActivity activity;
	
	@SuppressWarnings("rawtypes")
	ConfirmSelectionListener(SelectFilesDialogFragment frag, ArrayList entries, boolean[] checked, FileAction action, ArrayList params, FileSlickActivity activity){
		dialog = frag;
		this.entries = entries;
		this.checked = checked;
		this.action = action;
		this.params = params;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
		ArrayList<FileNode> toPass = new ArrayList<FileNode>();
		
		// The entries and checked lists are read at the same index, so they must be the same
		// length. For example, entries [a,b,c] with checked [true,false,true] gives [a,c], in the
		// original order.
		for (int i = 0; i < entries.size(); i++) {
			if (checked[i]) {
				toPass.add((FileNode) entries.get(i));
			}
		}
		
		action.start(toPass, params, activity);
		
		// Here dialog is the DialogInterface parameter, which hides the field of the same name.
		// The dialog closes only after the action has been started.
		dialog.dismiss();
			
		
	}

	
}
