/*
 * Click handler that steps the theme carousel one page forward; this arrow is removed on the last
 * theme page.
 */
package com.rc.fileslick.themes;

import android.view.View;

final class ThemeNextClickListener implements View.OnClickListener
{
    private ThemeBrowser browser;
    
    ThemeNextClickListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onClick(View v)
    {
        browser.carousel.setCurrentPage(browser.carousel.currentPage + 1);
    }
}
