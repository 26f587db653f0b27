package app.rows;

import android.content.DialogInterface;

final class SortOrderDialogListener implements DialogInterface.OnClickListener {
	private ProtocolDialogFragment owner;
	SortOrderDialogListener(ProtocolDialogFragment owner)
	{
		this.owner=owner;
	}
	/**
	 * which is the index of the chosen item and becomes settings.mode.
	 */
	@Override public final void onClick(DialogInterface dialog, int which) { dialog.dismiss(); owner.settings.mode=which;
	// Mode 1 maps resolved to 990, and any other mode maps it to 21.
	if(owner.settings.mode==1) owner.settings.resolved=990; else owner.settings.resolved=21; owner.settings.notifyDataSetChanged();  }	
}
