package app.fileops;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

/**
 * position is reassigned by TextEntryAdapter each time the row is rebound.
 */
final class EntryTextWatcher implements TextWatcher {
	int position;
	private ImageView icon;
	private TextEntryAdapter adapter;
	
	public EntryTextWatcher(final TextEntryAdapter a, final ImageView iv) {
		this.adapter = a;
		this.icon = iv;
	}
	
	@Override
	public final void afterTextChanged(final Editable arg0) {
		String str = arg0.toString();
		// Stored trimmed, so leading and trailing spaces never reach names.
		this.adapter.owner.names[this.position] = str.trim();
		this.adapter.updateIcon(this.position, this.icon);
	}
	@Override
	public final void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {}
	@Override
	public final void onTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {}
}
