/*
 * Copies every edit of one rename row, trimmed, into the dialog's names array and then refreshes
 * that row's icon. TextEntryAdapter creates one watcher per row view and resets position on each
 * getView, so edits land in whichever row the view currently shows.
 */
package app.fileops;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

final class EntryTextWatcher implements TextWatcher {
	/**
	 * The row index, set by TextEntryAdapter.getView each time the view is bound.
	 */
	int position;
	private ImageView icon;
	private TextEntryAdapter adapter;
	
	public EntryTextWatcher(final TextEntryAdapter a, final ImageView iv) {
		this.adapter = a;
		this.icon = iv;
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
		String str = s.toString();
		this.adapter.owner.names[this.position] = str.trim();
		this.adapter.updateIcon(this.position, this.icon);
	}
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
}
