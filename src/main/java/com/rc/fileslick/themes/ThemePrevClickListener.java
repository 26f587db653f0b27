/*
 * Click handler that steps the theme carousel one page back; this arrow is removed on the first
 * theme page.
 */
package com.rc.fileslick.themes;

import android.view.View;

final class ThemePrevClickListener implements View.OnClickListener
{
    private ThemeBrowser browser;
    
    ThemePrevClickListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onClick(View v)
    {
        browser.carousel.setCurrentPage(browser.carousel.currentPage - 1);
    }
}
