/*
 * Callback with one hook for a change at a given position and one for a change with no position.
 */
package com.rc.fileslick;

public abstract interface ChangeListener
{
  public abstract void onPositionChanged(int position);
  public abstract void onChanged();  
}
