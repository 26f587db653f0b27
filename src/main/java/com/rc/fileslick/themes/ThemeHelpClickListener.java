/*
 * Click handler that shows a MessageDialogFragment with the title and message captured at
 * construction and the help icon, passed as fragment arguments under title, message and icon. The
 * dialog is added through the browser's support fragment manager with the tag themehelp.
 * ThemeBrowser creates one instance per theme page, holding that page's label and help text.
 */
package com.rc.fileslick.themes;

import android.os.Bundle;
import android.view.View;

import app.fileops.MessageDialogFragment;

import com.rc.fileslick.R;

final class ThemeHelpClickListener implements View.OnClickListener
{
    private ThemeBrowser browser;
    private final String title, message;
    
    ThemeHelpClickListener(ThemeBrowser browser, String title, String message)
    {
        this.browser = browser;
        this.title = title;
        this.message = message;
    }
    
    @Override
    public final void onClick(View v)
    {
        MessageDialogFragment dialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("icon", R.drawable.help);
        dialog.setArguments(args);
        dialog.show(browser.getSupportFragmentManager(), "themehelp");
    }
}
