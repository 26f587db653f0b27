/*
 * Shows one row with the entry's timestamp, formatted with the device's locale date and time
 * formats, beside a clock icon.
 */
package app.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.fileslick.R;

import java.util.Calendar;
import java.util.Date;

final class DateRow extends DetailAdapter {

	public DateRow() {
		loadAsync = false;
	}
	

	@Override
	public final void bindRow(View view, int n) {
		TextView title = (TextView)view.findViewById(R.id.text);
		ImageView icon = (ImageView)view.findViewById(R.id.icon_right);
		
		icon.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);

		Date date = new Date(entry.getTime());
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Adding a day and comparing with now makes a rolling 24-hour window that also takes in
		// future times. For example, an entry at 23:00 yesterday viewed at 10:00 shows as today.
		c.add(Calendar.DAY_OF_MONTH, 1);
		
		// within the last day it is shown as "today"
		StringBuilder d = new StringBuilder();
		if(c.getTime().after(new Date())) {
			d.append(activity.getResources().getText(R.string.today));
		} else {
			d.append(android.text.format.DateFormat.getLongDateFormat(activity).format(date));
		}
		// Both branches get the time of day, for example "today, 10:15".
		d.append(", "+android.text.format.DateFormat.getTimeFormat(activity).format(date));
		
		icon.setImageResource(R.drawable.clock);
		title.setText(d.toString());
	}

	
	@Override
	public final void load() {
	}
}
