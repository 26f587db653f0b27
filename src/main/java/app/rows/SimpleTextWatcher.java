/*
 * Supplies empty beforeTextChanged and onTextChanged bodies, so a subclass implements only
 * afterTextChanged.
 */
package app.rows;

import android.text.TextWatcher;

/**
 * A TextWatcher whose subclasses only act after the text has changed.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
