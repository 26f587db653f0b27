/*
 * Looks up the entry's path in the media store's external video table and shows date taken, title,
 * duration and resolution as four rows. load fills the fields from the first matching record.
 * bindRow shows rows 0-2 only when their value is present and always shows row 3, falling back to
 * a no-media-info message when resolution is missing.
 */
package app.rows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.fileslick.R;

import java.util.Date;

public final class VideoInfoRow extends DetailAdapter {
	private Date taken;
	private String title;
	private long duration;
	private String resolution;

	
	public VideoInfoRow() {

	}

	
	@Override
	public final void bindRow(View view,int n) {
		TextView title = (TextView)view.findViewById(R.id.text);
		ImageView icon = (ImageView)view.findViewById(R.id.icon_right);
		
		boolean ok = false;
		if(n==0 && taken!=null) {
			title.setText(activity.getResources().getString(R.string.taken_on)+": "+android.text.format.DateFormat.getMediumDateFormat(activity).format(taken));
			icon.setImageResource(R.drawable.clock);
			ok = true;
		}
		if(n==1 && this.title!=null) {
			title.setText(activity.getResources().getString(R.string.title)+": "+this.title);
			icon.setImageResource(R.drawable.file_video);
			ok = true;
		}
		if(n==2 && duration!=0) {
			// Milliseconds are split into clock parts, with hours taken modulo 24. For example,
			// 3725000 ms gives 1h 2m 5s.
			int sec = (int)(duration/1000L)%60;
			int min = (int)((duration/60000L)%60L);
			int hour = (int)((duration/3600000L)%24L);
			title.setText(activity.getResources().getString(R.string.duration)+": "+hour+"h "+min+"m "+sec+"s");
			icon.setImageResource(R.drawable.file_video);
			ok = true;
		}
		if(n==3) {
			if(resolution==null) {
				title.setText(activity.getResources().getString(R.string.no_media_info_found));				
				icon.setImageResource(R.drawable.file_video);
			} else {
				title.setText(resolution);
				icon.setImageResource(R.drawable.gallery);
			}
			ok = true;
		}
		
		
		// Views become visible only for rows that had something to show; the rest are left as they
		// were.
		if(ok) {
			title.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public final void load() {
		String[] projection = {
			    MediaStore.Video.Media.DATE_TAKEN,
			    MediaStore.Video.Media.TITLE,
			    MediaStore.Video.Media.DURATION,
			    MediaStore.Video.Media.RESOLUTION,
			};
		ContentResolver cr = activity.getContentResolver();
		// Matches records whose _data column equals the entry's path.
		Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?", new String[] { entry.getPath() }, null);
		// With no match the fields keep their defaults, so row 3 reports that no media info was
		// found.
		if(c.moveToFirst()) {
			taken = new Date(c.getLong(0));
			title = c.getString(1);
			duration = c.getLong(2);
			resolution = c.getString(3);
		}
		c.close();
	}


	@Override
	public final int getCount() {
		return 4;
	}
}
