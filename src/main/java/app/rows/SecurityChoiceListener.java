/*
 * Handles a pick in the security dialog: the choice goes into the connection row's security, the
 * port is reset to match, and the row is redrawn.
 */
package app.rows;

import android.content.DialogInterface;

final class SecurityChoiceListener implements DialogInterface.OnClickListener {
	private ProtocolDialogFragment owner;
	SecurityChoiceListener(ProtocolDialogFragment owner)
	{
		this.owner=owner;
	}
	/**
	 * which is the index of the chosen item and becomes settings.security.
	 */
	@Override public final void onClick(DialogInterface dialog, int which) { dialog.dismiss(); owner.settings.security=which;
	// Security 1 (implicit FTPS) sets the port to 990, and any other choice sets it to 21.
	if(owner.settings.security==1) owner.settings.port=990; else owner.settings.port=21; owner.settings.notifyDataSetChanged();  }	
}
