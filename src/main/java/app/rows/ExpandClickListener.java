package app.rows;

import android.view.View;

/**
 * Shows all entries; refresh must run before the notify so the list redraws the rebuilt entries.
 */
final class ExpandClickListener implements View.OnClickListener {
	private OpenWithItem i;
	

	ExpandClickListener(OpenWithItem openWithItem) {
		this.i = openWithItem;
	}

	
	@Override
	public final void onClick(View v) {
		i.showAll = true;
		i.refresh();
		i.notifyDataSetChanged();
	}
}
