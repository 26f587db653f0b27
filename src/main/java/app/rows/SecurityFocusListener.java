/*
 * When the security box gains focus, opens the same protocol dialog, then clears focus so that a
 * later focus can open it again.
 */
package app.rows;

import android.view.View;

final class SecurityFocusListener implements View.OnFocusChangeListener {
	private ConnectionRow row;
	

	SecurityFocusListener(ConnectionRow connectionRow) {
		this.row = connectionRow;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			ProtocolDialogFragment f = new ProtocolDialogFragment(row);
			f.show(row.activity.getSupportFragmentManager(), "selectsecurity");
			v.clearFocus();
		}
	}

}
