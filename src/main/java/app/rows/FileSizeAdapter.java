/*
 * Shows the entry's size twice, in SI and binary units, and binds at once because the size needs
 * no background load.
 */
package app.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.R;

final class FileSizeAdapter extends DetailAdapter {
	public FileSizeAdapter()
	{
		// The adapter is synchronous, so getView binds at once and load stays empty.
		loadAsync=false;
	}
 @Override
 public final void bindRow(View v, int position) {
  TextView text=(TextView) v.findViewById(R.id.text);
  ImageView iconRight=(ImageView) v.findViewById(R.id.icon_right);
  iconRight.setVisibility(View.VISIBLE);
  text.setVisibility(View.VISIBLE);
  // Position 0 uses SI formatting, position 1 binary.
  iconRight.setImageResource(position==0?R.drawable.si:R.drawable.binary);
  boolean isSi=position==0?true:false;
  text.setText(BusyboxInstaller.formatBytes(entry.getSize(),isSi));
 }

 @Override
 public final int getCount() {
  return 2;
 }

 @Override
 public final void load() {
    }

}
