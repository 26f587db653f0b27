/*
 * Turning ads off is refused here, and the donation dialog with id 2 opens instead;
 * DonateClickListener clears the box if the user chooses to donate. Turning ads on is accepted.
 */
package com.rc.fileslick;

import android.preference.Preference;

final class ShowAdsChangeListener implements Preference.OnPreferenceChangeListener {
	private PrefsActivity activity;
	ShowAdsChangeListener(PrefsActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		if (newValue == Boolean.FALSE) {
			activity.showDialog(2);
		} else {
			return true;
		}
		return false;
	}
}
