/*
 * Click handler that runs the ThemeBrowser's back-press handling whenever its view is tapped.
 */
package com.rc.fileslick.themes;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
    private ThemeBrowser browser;
    
    BackClickListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onClick(View v)
    {
        browser.onBackPressed();
    }
}
