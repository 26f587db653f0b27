/*
 * Builds the preferences screen from R.xml.prefs and attaches listeners: the theme browser
 * launcher, digit checks for the text, grep and search limits, the ads toggle, donate and locale.
 * It also creates the donation dialog that ShowAdsChangeListener and DonatePrefClickListener open
 * with showDialog.
 */
package com.rc.fileslick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class PrefsActivity extends PreferenceActivity {
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.prefs);
	    getPreferenceManager().findPreference("themebrowser").setOnPreferenceClickListener(new ThemeBrowserClickListener(this));
	    getPreferenceManager().findPreference("textfilelimit").setOnPreferenceChangeListener(new TextLimitListener(this));
	    getPreferenceManager().findPreference("grepfilelimit").setOnPreferenceChangeListener(new GrepLimitListener(this));
	    getPreferenceManager().findPreference("searchfilelimit").setOnPreferenceChangeListener(new SearchLimitListener(this));
	    ((CheckBoxPreference) getPreferenceManager().findPreference("showads")).setOnPreferenceChangeListener(new ShowAdsChangeListener(this));
	    getPreferenceManager().findPreference("donate").setOnPreferenceClickListener(new DonatePrefClickListener(this));
	    getPreferenceManager().findPreference("locale").setOnPreferenceChangeListener(new LocaleChangeListener(this));
	}
	
	/**
	 * Ids 1 (donate preference) and 2 (ads turned off) get the same dialog. The id is passed to
	 * each of its three listeners so they dismiss the right dialog, and so that for id 2
	 * DonateClickListener can uncheck "showads". The managed-dialog API calls this once per id and
	 * reuses the result.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle(getResources().getString(R.string.donate));
	    	builder.setIcon(R.drawable.icon);
	    	LayoutInflater factory = LayoutInflater.from(this);
	    	View dialogView = factory.inflate(R.layout.donate, null);
	    	ImageButton donate = (ImageButton) dialogView.findViewById(R.id.paypal);
	    	donate.setOnClickListener(new DonateButtonListener(this,id));
	    	TextView text = (TextView) dialogView.findViewById(R.id.senddonateemail);
	    	SpannableString content = new SpannableString(getResources().getString(R.string.donate_email));
	    	// An underline over the whole text makes each of the two text lines look like a link.
	    	content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	    	text.setText(content);
	    	text.setOnClickListener(new DonateClickListener(this,id));
	    	text = (TextView) dialogView.findViewById(R.id.dontdonate);
	    	content = new SpannableString(getResources().getString(R.string.no_thanks));
	    	content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	    	text.setText(content);
	    	text.setOnClickListener(new DismissDialogListener(this,id));
	    	builder.setView(dialogView);
	    	dialog = builder.create();
			break;

		default:
			// Any other id falls back to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
