/*
 * Click handler on every list-style bar. It advances the browser's folderStyle to the next entry
 * of folderIcons, wrapping to 0 after the last one. It then sets every icon registered in
 * folderIconViews to the new image, so all list-style pages keep showing the same folder; the
 * index is saved when the browser pauses.
 */
package com.rc.fileslick.themes;

import android.view.View;
import android.widget.ImageView;

import java.util.Iterator;

final class FolderStyleClickListener implements View.OnClickListener
{
    private ThemeBrowser browser;
    
    FolderStyleClickListener(ThemeBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onClick(View v)
    {
        browser.folderStyle++;
                
        if (browser.folderStyle >= ThemeBrowser.folderIcons.length)
            browser.folderStyle = 0;
        
        Iterator i = browser.folderIconViews.iterator();
        
        while (i.hasNext())
        {
            ImageView iv = (ImageView) i.next();
            iv.setImageResource(ThemeBrowser.folderIcons[browser.folderStyle]);
        }
    }
}
