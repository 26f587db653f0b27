/*
 * Builds an alert from its fragment arguments: a "title" string, a "message" string, an "icon"
 * drawable resource id, and an OK button wired to DismissListener. The arguments must be set
 * before the dialog is created, since onCreateDialog reads them directly.
 */
package app.fileops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class MessageDialogFragment extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(final Bundle bundle) {
		String title = this.getArguments().getString("title");
		String message = this.getArguments().getString("message");
		int resourceId = this.getArguments().getInt("icon");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		return builder
			.setIcon(resourceId)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("OK", new DismissListener(this))
			.create();
	}

}
