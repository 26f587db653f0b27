/*
 * Click handler that switches an OpenWithItem row into its loading state.
 */
package app.rows;

import android.view.View;

/**
 * Clicking turns on loading, which downloads the copy, then redraws so the change shows.
 */
final class DownloadClickListener implements View.OnClickListener {
	private OpenWithItem owner;
	

	DownloadClickListener(OpenWithItem openWithItem) {
		this.owner = openWithItem;
	}

	
	@Override
	public final void onClick(View v) {
		// The flag is set first, so the redraw already sees it.
		owner.loadAsync = true;
		owner.notifyDataSetChanged();
	}
}
