/*
 * Restores a permission row after a chmod, unless the activity is finishing. It hides the spinner,
 * shows a selected or unselected icon from the entry's grant for the row's scope and access, and
 * reattaches the row's click listener.
 */
package app.rows;

import android.view.View;

import app.browse.PermissionHolder;

import com.rc.fileslick.R;

final class PermissionRefreshTask implements Runnable {
 private final View view;
 private final PermissionHolder entry;
 private ChmodRunnable owner;
 PermissionRefreshTask(ChmodRunnable owner,PermissionHolder holder,View view)
 {
  this.owner=owner;
  this.entry=holder;
  this.view=view;
 }
 @Override
 public final void run() {
  if(!owner.item.activity.isFinishing())
  {
   owner.item.progress.setVisibility(View.GONE);
   owner.item.icon.setVisibility(View.VISIBLE);
   if(entry.getPermissions().grants[owner.item.scope][owner.item.access])
   {
    owner.item.icon.setImageResource(R.drawable.selected);
   }else
   {
    owner.item.icon.setImageResource(R.drawable.notselected);
   }
   view.setOnClickListener(owner.item);
  }
 }
}
