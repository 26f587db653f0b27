/*
 * Shows the total, free and used space of the entry's file system in three rows, in SI or binary
 * units as chosen at construction.
 */
package app.rows;

import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.R;

final class StorageInfoAdapter extends DetailAdapter {
	public StorageInfoAdapter(boolean si)
	{
		this.useSi=si;
	}
	
	private long totalBytes,freeBytes;
	private boolean useSi;
 @Override
 public final void bindRow(View v, int position) {
  TextView text=(TextView) v.findViewById(R.id.text);
  ImageView iconRight=(ImageView) v.findViewById(R.id.icon_right);
  iconRight.setVisibility(View.VISIBLE);
  text.setVisibility(View.VISIBLE);
  iconRight.setImageResource(useSi?R.drawable.si:R.drawable.binary);
  if(position==0)
  {
   text.setText(activity.getResources().getString(R.string.total)+": "+BusyboxInstaller.formatBytes(totalBytes,useSi));
  }
  if(position==1)
  {
   text.setText(activity.getResources().getString(R.string.free)+": "+BusyboxInstaller.formatBytes(freeBytes,useSi));
  }
  if(position==2)
  {
   text.setText(activity.getResources().getString(R.string.used)+": "+BusyboxInstaller.formatBytes((totalBytes-freeBytes),useSi));
  }}

 @Override
 public final int getCount() {
  return 3;
 }

 @Override
 public final void load() {
  StatFs stats=new StatFs(entry.getPath());
  // Casting to long before multiplying avoids int overflow: 4096-byte blocks times 1,000,000
  // blocks is 4,096,000,000, beyond the int range.
  totalBytes=((long)stats.getBlockSize()*(long)stats.getBlockCount());
  // Available blocks are those open to apps, so the used figure below also counts any reserved
  // blocks.
  freeBytes=((long)stats.getBlockSize()*(long)stats.getAvailableBlocks());
 }

}
