/*
 * Closes one of PrefsActivity's managed dialogs by id. For dialog 2 it first unchecks the
 * "showads" preference; any other id is just dismissed.
 */
package com.rc.fileslick;

import android.preference.CheckBoxPreference;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

	private PrefsActivity activity;
	private final int dialogId;
	
	DismissDialogListener(PrefsActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void onClick(View view) {
		if(dialogId == 2) {
			CheckBoxPreference showAds = (CheckBoxPreference) activity.getPreferenceManager().findPreference("showads");
			showAds.setChecked(false);
		}
		activity.dismissDialog(dialogId);
	}
}
