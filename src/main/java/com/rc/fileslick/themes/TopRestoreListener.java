/*
 * One-shot pre-draw hook for the top-bar carousel. It goes to page 0 and then to the page saved
 * under top, using 4 when no value is saved, and unregisters itself so later draws keep the user's
 * page. A saved 0 leaves the carousel where it is.
 */
package com.rc.fileslick.themes;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewTreeObserver;

final class TopRestoreListener implements ViewTreeObserver.OnPreDrawListener
{
    private ThemeBrowser browser;
    
    TopRestoreListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final boolean onPreDraw()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(browser.getApplicationContext());

        if (settings.getInt("top", 4) > 0)
        {
            browser.topCarousel.setCurrentPage(0);
            browser.topCarousel.setCurrentPage(settings.getInt("top", 4));
        }
        
        browser.topCarousel.getViewTreeObserver().removeOnPreDrawListener(this);              
        return true;
    }
}
