/*
 * Validates the grep file limit preference. Only a non-empty string of digits such as "200" is
 * stored. Input such as "", "-5" or "2.5" shows a toast, and returning false keeps the old value.
 */
package com.rc.fileslick;

import android.preference.Preference;
import android.widget.Toast;

final class GrepLimitListener implements Preference.OnPreferenceChangeListener {
	private PrefsActivity activity;

	GrepLimitListener(PrefsActivity activity) {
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
