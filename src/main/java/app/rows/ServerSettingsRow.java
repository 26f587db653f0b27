/*
 * Builds a four-row log-in form for a server. Rows 0-2 pair a label with an input for host, user
 * and password, and each input is wired to a watcher that is handed this row. Row 3 is a log-in
 * button whose listener also gets this row. Only host is preset, from the constructor; user and
 * password stay null until typed.
 */
package app.rows;

import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.fileslick.R;

public final class ServerSettingsRow extends DetailAdapter {
	String host;
	String user;
	String password;
	

	public ServerSettingsRow(String inputServer) {
		loadAsync = false;
		host = inputServer;
	}

	
	@Override
	public final void load() {
	}

	
	@Override
	public final void bindRow(View view, int n) {
		// Row 3 is the centred log-in entry with a key icon; every other index builds a fresh
		// layout inside the custom frame.
		if(n==3) {
			TextView title = (TextView)view.findViewById(R.id.text);
			title.setVisibility(View.VISIBLE);
			title.setGravity(Gravity.CENTER);
			title.setText(activity.getResources().getString(R.string.log_in));
			
			ImageView icon = (ImageView)view.findViewById(R.id.icon_left);
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.key);
			view.setOnClickListener(new SmbLogInListener(this));
		} else {
			FrameLayout custom = (FrameLayout)view.findViewById(R.id.custom);
			LinearLayout layout = new LinearLayout(activity);
			custom.addView(layout);
			custom.setVisibility(View.VISIBLE);
			
			// The label gets weight 2 and the input weight 1 in the shared layout.
			LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2);
			LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			
			
			if(n==0) {
				TextView label = new TextView(activity);
				label.setTextColor(Color.WHITE);
				label.setText(activity.getResources().getString(R.string.host));
				layout.addView(label,p1);

				EditText replace = new EditText(activity);
				replace.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				// The host text comes from the constructor argument; edits go back through
				// HostWatcher.
				replace.setText(host);
				layout.addView(replace,p2);

				replace.addTextChangedListener(new HostWatcher(this));
			}
			if(n==1) {
				TextView label = new TextView(activity);
				label.setTextColor(Color.WHITE);
				label.setText(activity.getResources().getString(R.string.user));
				layout.addView(label,p1);

				EditText replace = new EditText(activity);
				replace.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				replace.setText(user);
				layout.addView(replace,p2);

				replace.addTextChangedListener(new UserWatcher(this));
			}
			if(n==2) {
				TextView title = new TextView(activity);
				title.setTextColor(Color.WHITE);
				title.setText(activity.getResources().getString(R.string.password));
				layout.addView(title,p1);

				EditText replace = new EditText(activity);
				// The password variation hides typed characters.
				replace.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				replace.setText(password);
				layout.addView(replace,p2);

				replace.addTextChangedListener(new PasswordWatcher(this));
			}
		}
	}
	

	@Override
	public final int getCount() {
		// Three input rows plus the log-in row.
		return 4;
	}
}
