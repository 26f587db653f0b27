/*
 * One-shot pre-draw hook for the theme carousel. It goes to page 0 and then to the page saved
 * under theme, using 8 when no value is saved, and unregisters itself so later draws leave the
 * page alone. A saved 0 skips the move entirely.
 */
package com.rc.fileslick.themes;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewTreeObserver;

final class ThemeRestoreListener implements ViewTreeObserver.OnPreDrawListener
{
    private ThemeBrowser browser;
    
    ThemeRestoreListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final boolean onPreDraw()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(browser.getApplicationContext());

        if (settings.getInt("theme", 8) > 0)
        {
            browser.carousel.setCurrentPage(0);
            browser.carousel.setCurrentPage(settings.getInt("theme", 8));
        }
        
        browser.carousel.getViewTreeObserver().removeOnPreDrawListener(this);              
        return true;
    }
}
