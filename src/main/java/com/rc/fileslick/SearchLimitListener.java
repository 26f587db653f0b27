/*
 * Validates the search file limit preference. It accepts only non-empty all-digit text such as
 * "50". Anything else, such as "" or "1e3", gets a toast and is rejected, so the stored value
 * stays unchanged.
 */
package com.rc.fileslick;

import android.preference.Preference;
import android.widget.Toast;

final class SearchLimitListener implements Preference.OnPreferenceChangeListener {
	private PrefsActivity activity;

	SearchLimitListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		if (newValue.toString().equals("") || !newValue.toString().matches("\\d*")) {
			Toast.makeText(activity, newValue + "  is an invalid number.",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
