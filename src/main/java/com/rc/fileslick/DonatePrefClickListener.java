/*
 * When the donate preference is tapped, opens the donation dialog with id 1, which
 * PrefsActivity.onCreateDialog builds, and reports the click handled.
 */
package com.rc.fileslick;

import android.preference.Preference;

final class DonatePrefClickListener implements Preference.OnPreferenceClickListener {
	private PrefsActivity activity;
	DonatePrefClickListener(PrefsActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		activity.showDialog(1);
		return true;
	}
}
