package app.rows;

import android.text.Editable;

/**
 * Copies each edit into the row's user, so it always holds the latest text.
 */
final class UserWatcher2 extends SimpleTextWatcher {
	private ConnectionRow row;
	

	UserWatcher2(ConnectionRow connectionRow) {
		this.row = connectionRow;
	}
	
	
	@Override
	public final void afterTextChanged(Editable editable) {
		row.user = editable.toString();
	}

}
