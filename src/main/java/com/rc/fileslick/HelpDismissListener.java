/*
 * When the help popup closes, stores "helpshown" as true in the default preferences, also
 * reassigning the activity's prefs field.
 */
package com.rc.fileslick;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;

final class HelpDismissListener implements PopupWindow.OnDismissListener {

	private FileSlickActivity activity;
	
	HelpDismissListener(FileSlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		activity.prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean("helpshown", true);
		// commit writes the change synchronously before returning.
		editor.commit();
	}
}
