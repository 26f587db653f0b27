/*
 * Keeps a ConnectionRow's trustServer flag in step with its checkbox; FtpLogInListener saves that
 * flag with the host.
 */
package app.rows;

import android.widget.CompoundButton;

final class TrustServerCheckListener implements CompoundButton.OnCheckedChangeListener {
	TrustServerCheckListener(ConnectionRow owner)
	{
		this.owner=owner;
	}
	private ConnectionRow owner;
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Copies the checkbox state into the row's trustServer flag on every toggle.
		owner.trustServer=isChecked;
	}

}
