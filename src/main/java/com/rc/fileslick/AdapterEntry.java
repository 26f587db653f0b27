/*
 * Holds one labelled section of a SectionedListAdapter: the section's title, an optional subtitle
 * that starts as null, and the adapter that supplies its rows.
 */
package com.rc.fileslick;

import android.widget.Adapter;

final class AdapterEntry
{
	private SectionedListAdapter owner;
	
	String label, subtitle;
	Adapter adapter;
	
	AdapterEntry(SectionedListAdapter owner, String label, Adapter adapter)
	{
		this.owner = owner;
		this.label = label;
		this.adapter = adapter;
		subtitle = null;
	}
}
