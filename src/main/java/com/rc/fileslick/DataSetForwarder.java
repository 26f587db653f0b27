/*
 * Relays change and invalidation events from an observed data set to a SectionedListAdapter, so
 * the views bound to that adapter redraw.
 */
package com.rc.fileslick;

import android.database.DataSetObserver;

final class DataSetForwarder extends DataSetObserver {
	private SectionedListAdapter adapter;

	DataSetForwarder(SectionedListAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onChanged() {
		adapter.notifyDataSetChanged();
	}

	public final void onInvalidated() {
		adapter.notifyDataSetInvalidated();
	}
}
