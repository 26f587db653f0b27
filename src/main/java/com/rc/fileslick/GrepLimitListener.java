package com.rc.fileslick;

import android.preference.Preference;
import android.widget.Toast;

final class GrepLimitListener implements Preference.OnPreferenceChangeListener {
	private PrefsActivity activity;

	GrepLimitListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference arg0, Object arg1) {
		// Only all-digit text is accepted. "" is rejected on its own because \d* matches it.
		// Returning false keeps the old value.
		if (arg1.toString().equals("") || !arg1.toString().matches("\\d*")) {
			Toast.makeText(activity, arg1 + "  is an invalid number.",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
