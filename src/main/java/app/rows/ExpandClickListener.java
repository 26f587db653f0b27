/*
 * On click, sets the item's showAll flag, refreshes it and notifies it, so its views are rebuilt
 * in the expanded state.
 */
package app.rows;

import android.view.View;

final class ExpandClickListener implements View.OnClickListener {
	private OpenWithItem owner;
	

	ExpandClickListener(OpenWithItem openWithItem) {
		this.owner = openWithItem;
	}

	
	@Override
	public final void onClick(View v) {
		owner.showAll = true;
		owner.refresh();
		owner.notifyDataSetChanged();
	}
}
