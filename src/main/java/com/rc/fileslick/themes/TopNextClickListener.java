/*
 * Click handler that steps the top-bar carousel one page forward; this arrow is removed on the
 * last page.
 */
package com.rc.fileslick.themes;

import android.view.View;

final class TopNextClickListener implements View.OnClickListener
{
    private ThemeBrowser browser;
    
    TopNextClickListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onClick(View v)
    {
        browser.topCarousel.setCurrentPage(browser.topCarousel.currentPage + 1);
    }
}
