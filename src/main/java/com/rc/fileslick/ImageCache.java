/*
 * Process-wide cache, reached through a lazily created singleton, that maps string ids to bitmaps
 * held through soft references, so the garbage collector may reclaim them under memory pressure.
 * It also keeps a strongly held map of disk usage text per path, and clear empties both maps.
 */
package com.rc.fileslick;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class ImageCache 
{
    private static ImageCache instance;
    private Map softCache = new HashMap();
    // du's size text by path, held strongly; "" while its computation is pending
    public Map diskUsage = new HashMap();

    /**
     * Synchronized so that two first calls made at once still create only one instance.
     */
    public static synchronized ImageCache getInstance() 
    {
    	if (instance == null)
            instance = new ImageCache();
        return instance;
    }  
    
    public final void clear()
    {
    	softCache.clear();
    	diskUsage.clear();
    }
    
    public final void cacheBitmap(String id, Bitmap bmp)
    {
        // A null bitmap is skipped, so any earlier entry for the same id is kept.
        if (bmp != null)
        	softCache.put(id, new SoftReference(bmp));        
    }

    public final Bitmap getBitmap(String id)
    {
    	Bitmap bmp = null;
        // The result is null when the id was never cached and also when its bitmap has been
        // reclaimed, so callers must handle null either way.
        SoftReference ref = (SoftReference)softCache.get(id);
        
        if (ref != null)
        	bmp = (Bitmap)ref.get();
        
        return bmp;
    }
}
