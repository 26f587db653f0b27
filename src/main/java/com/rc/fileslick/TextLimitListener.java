/*
 * Validates the text file limit preference: only digits with at least one character pass. For
 * example, "100" is accepted, while "" or "ten" raises a toast and returns false, which leaves the
 * stored limit as it was.
 */
package com.rc.fileslick;

import android.preference.Preference;
import android.widget.Toast;

final class TextLimitListener implements Preference.OnPreferenceChangeListener {
	private PrefsActivity activity;

	TextLimitListener(PrefsActivity activity) {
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
