/*
 * Copies the password box's text into the connection row's password field after every edit.
 */
package app.rows;

import android.text.Editable;

final class PasswordWatcher2 extends SimpleTextWatcher {
	private ConnectionRow row;
	

	PasswordWatcher2(ConnectionRow connectionRow) {
		this.row = connectionRow;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		row.password = editable.toString();
	}

}
