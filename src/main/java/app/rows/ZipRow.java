/*
 * Shows one row offering to view the entry as an archive, and stores an ArchiveFile for the entry
 * in the view's R.id.file tag.
 */
package app.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.browse.ArchiveFile;

import com.rc.fileslick.R;

public final class ZipRow extends DetailAdapter {

	public ZipRow() {
		loadAsync = false;
	}
	
	
	@Override
	public final void load() {
	}

	
	@Override
	public final void bindRow(View view, int n) {
		TextView title = (TextView)view.findViewById(R.id.text);
		ImageView icon = (ImageView)view.findViewById(R.id.icon_left);
		
		icon.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);

		icon.setImageResource(R.drawable.file_zipped);
		title.setText(activity.getResources().getString(R.string.view_zip_file));
		view.setOnTouchListener(activity.normalTouch);
		
		// A tag that is already an ArchiveFile is kept, so rebinding does not rebuild it. If
		// construction throws, the trace is printed and the tag stays as it was.
		if(!(view.getTag(R.id.file) instanceof ArchiveFile)) {
			try {
				view.setTag(R.id.file, new ArchiveFile(activity, entry));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
