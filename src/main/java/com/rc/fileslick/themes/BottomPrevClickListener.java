/*
 * Click handler that steps the list-style carousel one page back from its current page.
 * ThemeBrowser hides this arrow on the first page.
 */
package com.rc.fileslick.themes;

import android.view.View;

final class BottomPrevClickListener implements View.OnClickListener
{
    private ThemeBrowser browser;
    
    BottomPrevClickListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onClick(View v)
    {
        browser.bottomCarousel.setCurrentPage(browser.bottomCarousel.currentPage - 1);
    }
}
