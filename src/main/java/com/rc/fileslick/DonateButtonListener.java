/*
 * Button handler of PrefsActivity's donate dialogs. It closes the dialog whose id it was built
 * with, and opens a fixed donation page in whichever app handles VIEW intents.
 */
package com.rc.fileslick;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.view.View;

/**
 * Closes the given dialog and then opens the donation page through a VIEW intent.
 */
final class DonateButtonListener implements View.OnClickListener
{
    private PrefsActivity activity;
    private final int dialogId;

    DonateButtonListener(PrefsActivity activity, int dialogId)
    {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public final void onClick(View v)
    {
        // Only dialog 2 also unchecks the "showads" preference; that preference must exist, or the
        // call fails on null.
        if (dialogId == 2)
            ((CheckBoxPreference)activity.getPreferenceManager().findPreference("showads")).setChecked(false);

        activity.dismissDialog(dialogId);
        // The action string equals Intent.ACTION_VIEW.
        Intent intent = new Intent("android.intent.action.VIEW");

        intent.setData(Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=PAYPAL_BUSINESS_ID&lc=ZA&item_name=JaneDoe&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted"));
        // startActivity throws ActivityNotFoundException if no installed app can open the address.
        activity.startActivity(intent);
    }
}
