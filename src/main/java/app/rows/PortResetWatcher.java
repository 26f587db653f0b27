/*
 * Sets the row's port from the edited text. Empty text restores 21, numeric text is parsed, and
 * anything else shows a toast and makes the row rebind its views.
 */
package app.rows;

import android.text.Editable;
import android.widget.Toast;

final class PortResetWatcher extends SimpleTextWatcher {
	private ConnectionRow row;
	

	PortResetWatcher(ConnectionRow connectionRow) {
		this.row = connectionRow;
	}
	
	
	@Override
	public final void afterTextChanged(Editable editable) {
		if(editable.length()==0) {
			row.port = 21;
		} else {
			try {
				row.port = Integer.parseInt(editable.toString());
			} catch (Exception e) {
				Toast.makeText(row.activity, "Port must be a number!", Toast.LENGTH_LONG).show();
				row.notifyDataSetChanged();
			}
		}
	}

}
