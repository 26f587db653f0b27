/*
 * When the theme browser preference is tapped, starts the ThemeBrowser activity from the
 * preferences screen and reports the click handled, so no default preference action follows.
 */
package com.rc.fileslick;

import android.content.Intent;
import android.preference.Preference;

import com.rc.fileslick.themes.ThemeBrowser;

final class ThemeBrowserClickListener implements Preference.OnPreferenceClickListener {
	private PrefsActivity activity;
	ThemeBrowserClickListener(PrefsActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity, ThemeBrowser.class);
		activity.startActivity(intent);
		return true;
	}
}
