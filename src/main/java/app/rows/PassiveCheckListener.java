/*
 * Keeps a ConnectionRow's passive flag in step with its checkbox; FtpLogInListener later saves
 * that flag with the host.
 */
package app.rows;

import android.widget.CompoundButton;

final class PassiveCheckListener implements CompoundButton.OnCheckedChangeListener {
	PassiveCheckListener(ConnectionRow owner)
	{
		this.owner=owner;
	}
	private ConnectionRow owner;
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Copies the checkbox state into the row's passive flag on every toggle.
		owner.passive=isChecked;
	}

}
