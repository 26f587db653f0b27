/*
 * One-shot pre-draw hook that moves the list-style carousel to the page saved under liststyle and
 * then unregisters itself. A saved 0, or no saved value, leaves the carousel where it is.
 * Returning true lets the pending draw go ahead.
 */
package com.rc.fileslick.themes;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewTreeObserver;

final class ListStyleRestoreListener implements ViewTreeObserver.OnPreDrawListener
{
    private ThemeBrowser browser;
    
    ListStyleRestoreListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final boolean onPreDraw()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(browser.getApplicationContext());

        if (settings.getInt("liststyle", 0) > 0)
        {
            // Goes to page 0 first, then to the saved page.
            browser.bottomCarousel.setCurrentPage(0);
            browser.bottomCarousel.setCurrentPage(settings.getInt("liststyle", 0));
        }
        
        // Without this removal the hook would run on every draw and keep forcing the saved page
        // back over the user's paging.
        browser.bottomCarousel.getViewTreeObserver().removeOnPreDrawListener(this);              
        return true;
    }
}
