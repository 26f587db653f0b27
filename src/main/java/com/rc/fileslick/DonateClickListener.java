/*
 * Handles the donate-by-email text in the donation dialog. It closes the dialog that holds it,
 * then starts an ACTION_SEND intent of type text/html. The subject and the HTML body are built
 * from string resources, so the user can send the donation details with any app that accepts that
 * type.
 */
package com.rc.fileslick;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.text.Html;
import android.view.View;

final class DonateClickListener implements View.OnClickListener {
	private PrefsActivity activity;
	private final int dialogId;

	DonateClickListener(PrefsActivity activity, int id) {
		this.activity = activity;
		dialogId = id;
	}

	@Override
	public final void onClick(View v) {
		// Dialog 2 is the one ShowAdsChangeListener opens after refusing to clear "showads".
		// Choosing to donate from that dialog is what finally unchecks the box.
		if (dialogId == 2) {
			CheckBoxPreference showads = (CheckBoxPreference) activity
					.getPreferenceManager().findPreference("showads");
			showads.setChecked(false);
		}
		activity.dismissDialog(dialogId);
		Intent in = new Intent(Intent.ACTION_SEND);
		in.setType("text/html");
		String link = activity.getResources().getString(R.string.donate);
		String subject = activity.getResources().getString(
				R.string.donate_to_fileslick);
		String donateButton = activity.getResources().getString(
				R.string.donate_button);
		String donateThanks = activity.getResources().getString(
				R.string.donate_thanks);
		in.putExtra(Intent.EXTRA_SUBJECT, subject);
		in.putExtra(
				Intent.EXTRA_TEXT,
				Html.fromHtml("<p><b>FileSlick</b></p>"
						+ "<p>"
						+ donateButton
						+ ":</p>"
						+ "<p><a href='https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_BUSINESS_ID&lc=ZA&item_name=AppDeveloper&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted'>"
						+ link + "</a></p>" + "<p>" + donateThanks + "</p>"));
		activity.startActivity(in);
	}

}
