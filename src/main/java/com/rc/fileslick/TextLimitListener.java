package com.rc.fileslick;

import android.preference.Preference;
import android.widget.Toast;

final class TextLimitListener implements Preference.OnPreferenceChangeListener {
	private PrefsActivity activity;

	TextLimitListener(PrefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference arg0, Object arg1) {
		// Accepts digits only. Empty text is checked separately since \d* matches it. Returning
		// false leaves the stored limit unchanged.
		if (arg1.toString().equals("") || !arg1.toString().matches("\\d*")) {
			Toast.makeText(activity, arg1 + "  is an invalid number.",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
