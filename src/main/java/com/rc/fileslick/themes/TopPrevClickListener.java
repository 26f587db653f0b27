/*
 * Click handler that steps the top-bar carousel one page back; this arrow is removed on the first
 * page.
 */
package com.rc.fileslick.themes;

import android.view.View;

final class TopPrevClickListener implements View.OnClickListener
{
    private ThemeBrowser browser;
    
    TopPrevClickListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onClick(View v)
    {
        browser.topCarousel.setCurrentPage(browser.topCarousel.currentPage - 1);
    }
}
