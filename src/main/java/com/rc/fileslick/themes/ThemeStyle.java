/*
 * Pairs a background value with a speed code; ThemeBrowser reads resourceId as a colour when speed
 * is 0 and as a drawable id otherwise.
 */
package com.rc.fileslick.themes;

public final class ThemeStyle
{
    public int resourceId;
    public int speed;
    
    public ThemeStyle(int resourceId, int speed)
    {
        this.resourceId = resourceId;
        this.speed = speed;
    }
}
