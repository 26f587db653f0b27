package app.rows;

import android.view.View;

/**
 * Clicking sets the item enabled, then redraws so the change shows.
 */
final class EnableClickListener2 implements View.OnClickListener {
	private OpenWithItem i;
	

	EnableClickListener2(OpenWithItem openWithItem) {
		this.i = openWithItem;
	}

	
	@Override
	public final void onClick(View v) {
		i.loadAsync = true;
		i.notifyDataSetChanged();
	}
}
