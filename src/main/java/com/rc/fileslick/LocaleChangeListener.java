/*
 * Accepts a changed locale preference and closes the preferences screen at once.
 */
package com.rc.fileslick;

import android.preference.Preference;

final class LocaleChangeListener implements Preference.OnPreferenceChangeListener {
	private PrefsActivity activity;
	LocaleChangeListener(PrefsActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.finish();
		return true;
	}
}
