/*
 * Builds the about dialog: an AlertDialog titled with the installed app version, whose body is the
 * about layout with two link-style text rows. Each row keeps the text from the layout, gets an
 * underline across its whole length and gets its own click listener bound to this fragment.
 */
package com.rc.fileslick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public final class AboutDialogFragment extends DialogFragment {
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Falls back to "UNKNOWN" when the package lookup fails, so the title then reads
		// "FileSlick vUNKNOWN".
		final String versionName = BusyboxInstaller.getAppVersion(getActivity());
		builder.setTitle("FileSlick v" + versionName);
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.about, null);
		builder.setView(layout);

		TextView copyright = (TextView) layout.findViewById(R.id.copyright);
		SpannableString copyrightText = new SpannableString(copyright.getText()); 
		copyrightText.setSpan(new UnderlineSpan(), 0, copyrightText.length(), 0); 
		copyright.setText(copyrightText);
		copyright.setOnClickListener(new MoreClickListener(this));

		TextView devThread = (TextView) layout.findViewById(R.id.devthread);	
		SpannableString devThreadLink = new SpannableString(devThread.getText()); 
		devThreadLink.setSpan(new UnderlineSpan(), 0, devThreadLink.length(), 0); 
		devThread.setText(devThreadLink);
		devThread.setOnClickListener(new SftpSettings(this));
		return builder.create();
	}
}
