package app.fileops;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.ArrayList;

final class PermissionsConfirmListener implements DialogInterface.OnClickListener {
	private final CheckBox recursiveBox;
	private final ArrayList fileList;
	private final String title;
	private PermissionsDialogFragment dialog;
	
	PermissionsConfirmListener (final PermissionsDialogFragment dialog, final CheckBox recursive, final ArrayList list, final String title) {
		this.recursiveBox = recursive;
		this.fileList = list;
		this.title = title;
		this.dialog = dialog;

	}
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		// dialog here is the clicked DialogInterface parameter, not the fragment field; the
		// fragment is reached through this.dialog.
		dialog.dismiss();
		// The order of modifiers matters: index 0 holds the bits and index 1 the recursive flag,
		// so keep both adds in this order.
		ArrayList modifiers = new ArrayList();
//		first add a string representation of the permission bits that
//		were selected by the user
		modifiers.add(Integer.toString(this.dialog.permissionBits));
		
//		now add a string representation of whether the user checked 
//		the recursive checkbox
		modifiers.add(this.recursiveBox.isChecked() ? "true" : "false");
				
		// The list goes to the confirmation dialog with a ChmodAction; the dialog is shown through
		// the permissions fragment's own manager.
		SelectFilesDialogFragment.newInstance(
			this.fileList, 
			this.title, 
			modifiers, 
			new ChmodAction()
		).show(this.dialog.getFragmentManager(), "confirm");
	}

}
