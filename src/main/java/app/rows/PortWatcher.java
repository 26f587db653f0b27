/*
 * Sets the row's port from the port box. Empty text leaves the last port unchanged, and unparsable
 * text shows a toast without changing it.
 */
package app.rows;

import android.text.Editable;
import android.widget.Toast;

final class PortWatcher extends SimpleTextWatcher {
	private ConnectionRow row;
	

	PortWatcher(ConnectionRow connectionRow) {
		this.row = connectionRow;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if(editable.length()!=0) {
			try {
				row.port = Integer.parseInt(editable.toString());
			} catch (Exception e) {
				Toast.makeText(row.activity, "Port must be a number!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
