/*
 * Builds a nine-row form for an FTP-style connection and holds its values. Each bind creates a
 * label plus an input for one setting, and small listener classes write every edit straight back
 * into this object's package-private fields. A saved profile, if given, seeds the fields;
 * otherwise the initializers apply: port 21, plain FTP, passive on, charset AUTO. Row 8 is a
 * log-in button whose listener is handed this row.
 */
package app.rows;

import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browse.ConnectionSettings;

import com.rc.fileslick.R;

public final class ConnectionRow extends DetailAdapter {
	/**
	 * Package-private so the watchers and listeners in this package can update them as the user
	 * types.
	 */
	String host;
	String user;
	String password;
	int port = 21;
	// 0 = FTP, 1 = FTPS, 2 = FTPES
	int security = 0;
	boolean trustServer = false;
	boolean passive = true;
	String charset = "AUTO";
	

	public ConnectionRow(ConnectionSettings recentProfile) {
		// Every value is already in memory, so load() below has nothing to fetch and loading is
		// not made asynchronous.
		loadAsync = false;
		
		// With no profile the field initializers stand. With one, each field is copied from the
		// profile as listed, and a null charset falls back to AUTO.
		if(recentProfile != null) {
			host = recentProfile.profileName;
			user = recentProfile.host;
			password = recentProfile.remotePath;
			port = recentProfile.port;
			security = recentProfile.timeout;
			trustServer = recentProfile.compressed;
			passive = recentProfile.enabled;
			charset = recentProfile.charset;
			if(charset==null) charset = "AUTO";
		}
	}

	
	@Override
	public final void load() {
	}

	
	@Override
	public final void bindRow(View view, int n) {
		// The index picks the setting: 0 host, 1 user, 2 password, 3 security, 4 trust server, 5
		// port, 6 passive, 7 charset, 8 log-in. Rows 0-7 take the else branch, which first makes
		// the custom frame visible around a fresh horizontal layout.
		if(n==8) {
			TextView title = (TextView)view.findViewById(R.id.text);
			title.setVisibility(View.VISIBLE);
			title.setGravity(Gravity.CENTER);
			title.setText(activity.getResources().getString(R.string.log_in));
			
			ImageView icon = (ImageView)view.findViewById(R.id.icon_left);
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.key);
			view.setOnClickListener(new FtpLogInListener(this));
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
				replace.setText(host);
				layout.addView(replace,p2);

				replace.addTextChangedListener(new ServerHostWatcher(this));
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

				replace.addTextChangedListener(new UserWatcher2(this));
			}
			if(n==2) {
				TextView label = new TextView(activity);
				label.setTextColor(Color.WHITE);
				label.setText(activity.getResources().getString(R.string.password));
				layout.addView(label,p1);

				EditText replace = new EditText(activity);
				// The password variation masks typed characters; PasswordWatcher2 copies each
				// change into password.
				replace.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				replace.setText(password);
				layout.addView(replace,p2);

				replace.addTextChangedListener(new PasswordWatcher2(this));
			}
			if(n==7) {
				TextView label = new TextView(activity);
				label.setTextColor(Color.WHITE);
				label.setText(activity.getResources().getString(R.string.charset));
				layout.addView(label,p1);

				EditText replace = new EditText(activity);
				replace.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				replace.setText(charset);
				layout.addView(replace,p2);

				replace.addTextChangedListener(new CharsetWatcher(this));
			}
			if(n==5) {
				TextView label = new TextView(activity);
				label.setTextColor(Color.WHITE);
				label.setText(activity.getResources().getString(R.string.port));
				layout.addView(label,p1);

				EditText replace = new EditText(activity);
				// Numeric keyboard only; the int is shown through string concatenation, so 21
				// becomes "21".
				replace.setInputType(InputType.TYPE_CLASS_NUMBER);
				replace.setText(port+"");
				layout.addView(replace,p2);

				replace.addTextChangedListener(new PortWatcher(this));
			}
			if(n==3) {
				TextView label = new TextView(activity);
				label.setTextColor(Color.WHITE);
				label.setText(activity.getResources().getString(R.string.security));
				layout.addView(label,p1);

				EditText replace = new EditText(activity);
				// TYPE_NULL keeps the keyboard from editing this box, and the value is picked in a
				// dialog opened on focus or click. Code 1 shows FTPS, 2 shows FTPES, and any other
				// value, including 0, shows FTP.
				replace.setInputType(InputType.TYPE_NULL);
				if(security == 1) {
					replace.setText("FTPS");
				} else if(security == 2) {
					replace.setText("FTPES");
				} else {
					replace.setText("FTP");
				}
				layout.addView(replace,p2);
				replace.setOnFocusChangeListener(new SecurityFocusListener(this));
				replace.setOnClickListener(new SecurityClickListener(this));

				// Text changes here go to PortResetWatcher, which parses the text as a port and,
				// if parsing fails, shows a toast and rebinds the rows.
				replace.addTextChangedListener(new PortResetWatcher(this));
			}
			if(n==4) {
				// only offered for encrypted connections
				if(security == 0) return;
				
				TextView label = new TextView(activity);
				label.setTextColor(Color.WHITE);
				label.setText(activity.getResources().getString(R.string.trust_server));
				layout.addView(label,p1);

				CheckBox check = new CheckBox(activity);
				check.setChecked(trustServer);
				layout.addView(check);

				check.setOnCheckedChangeListener(new TrustServerCheckListener(this));
			}
			if(n==6) {
				TextView label = new TextView(activity);
				label.setTextColor(Color.WHITE);
				label.setText(activity.getResources().getString(R.string.passive));
				layout.addView(label,p1);

				CheckBox check = new CheckBox(activity);
				check.setChecked(passive);
				layout.addView(check);

				check.setOnCheckedChangeListener(new PassiveCheckListener(this));
			}
		}
	}


	@Override
	public final int getCount() {
		// Fixed at nine rows, indices 0-8, matching the branches in bindRow.
		return 9;
	}
}
