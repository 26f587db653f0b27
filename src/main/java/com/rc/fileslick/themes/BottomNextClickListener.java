/*
 * Click handler that steps the list-style carousel one page forward from its current page.
 * ThemeBrowser hides this arrow on the last page.
 */
package com.rc.fileslick.themes;

import android.view.View;

final class BottomNextClickListener implements View.OnClickListener
{
    private ThemeBrowser browser;
    
    BottomNextClickListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onClick(View v)
    {
        browser.bottomCarousel.setCurrentPage(browser.bottomCarousel.currentPage + 1);
    }
}
