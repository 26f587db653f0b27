/*
 * On click, opens the protocol dialog for the connection row through the activity's support
 * fragment manager, under the tag "selectsecurity".
 */
package app.rows;

import android.view.View;

final class SecurityClickListener implements View.OnClickListener {
	private ConnectionRow row;
	

	SecurityClickListener(ConnectionRow connectionRow) {
		this.row = connectionRow;
	}

	@Override
	public final void onClick(View v) {
		ProtocolDialogFragment f = new ProtocolDialogFragment(row);
		f.show(row.activity.getSupportFragmentManager(), "selectsecurity");
	}

}
