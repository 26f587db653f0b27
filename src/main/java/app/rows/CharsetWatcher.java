/*
 * Copies the charset box's text into the connection row's charset field after every edit, with no
 * checking.
 */
package app.rows;

import android.text.Editable;

final class CharsetWatcher extends SimpleTextWatcher {
	private ConnectionRow row;
	

	CharsetWatcher(ConnectionRow connectionRow) {
		this.row = connectionRow;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		row.charset = editable.toString();
	}
	
}
