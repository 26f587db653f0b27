/*
 * Joins several child adapters into one list. Each section gets a spacer row, a header row and
 * then its own rows, or a single empty-text row if the child is empty, and a spacer closes the
 * list. Counting, view types and views all walk the sections in order, taking each section's row
 * span off the position until the position falls inside one section. View types 0 to 3 are this
 * adapter's own rows; each child's types are shifted past them and past the types of earlier
 * children.
 */
package com.rc.fileslick;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class SectionedListAdapter extends BaseAdapter {

	/**
	 * Fixed row types; child view types start at 4.
	 */
	private static int VIEW_TYPE_HEADER = 0;
	private static int VIEW_TYPE_EMPTY = 1;
	private static int VIEW_TYPE_BLANK_HEADER = 2;
	private static int VIEW_TYPE_SEPARATOR = 3;
	
	private List sections = new ArrayList();
	private DataSetObserver observer = new DataSetForwarder(this);
	private FileSlickActivity activity;
	
	private View getSpacerView(View view) {
		if(view == null) {
			final TextView textView = new TextView(activity);
			textView.setHeight(16);
			return textView;	
		} else {
			return view;
		}
	}
	
	public SectionedListAdapter(FileSlickActivity activity) {
		this.activity = activity;
	}
	
	public final void addSection(String label, Adapter adapter) {
		sections.add(new AdapterEntry(this, label, adapter));
		// The same observer object is registered on every child adapter.
		adapter.registerDataSetObserver(observer);
	}
	
	@Override
	public final Object getItem(int position) {
		return null;
	}

	// each section: a spacer, a header and its items (or one empty-text row), plus one trailing spacer
	@Override
	public final int getCount() {
		// For example, sections of 3 items and 0 items give 1 + (3 + 2) + (0 + 2 + 1) = 9 rows: 0
		// spacer, 1 header, 2-4 items, 5 spacer, 6 header, 7 empty row, 8 trailing spacer.
		int total = 1;
		for(Object section : this.sections) {
			final AdapterEntry entry = (AdapterEntry) section;
			total += entry.adapter.getCount() + 2;
			if(entry.adapter.isEmpty()) {
				total++;
			}
		}
		return total;
	}
	
	@Override
	public final int getViewTypeCount() {
		int total = 4;
		for(Object section : this.sections) {
			final AdapterEntry entry = (AdapterEntry) section;
			total += entry.adapter.getViewTypeCount();
		}
		return total;
	}
	
	@Override
	public final int getItemViewType(int position) {
		int type = 4;
		for(Object section : this.sections) {
			final AdapterEntry entry = (AdapterEntry) section;
			if(position == 0) {
				return VIEW_TYPE_SEPARATOR;
			}
			// size is the offset past this section's spacer: 0 is the header, and 1 is the first
			// item or the empty row.
			int size = position - 1;
			if(size == 0) {
				return entry.label == null ? VIEW_TYPE_BLANK_HEADER : VIEW_TYPE_HEADER;
			}
			if(size == 1 && entry.adapter.isEmpty()) {
				return VIEW_TYPE_EMPTY;
			}
			// count spans the header plus the items; an empty section spans its header and its
			// empty row, so 2.
			int count = entry.adapter.isEmpty() ? 2 : entry.adapter.getCount() + 1;
			if(size < count) {
				// For example, if the first child has 2 view types, its rows use types 4 and 5,
				// and the second child's types start at 6.
				return type + entry.adapter.getItemViewType(size - 1);
			}
			position = size - count;
			type += entry.adapter.getViewTypeCount();
		}
		return VIEW_TYPE_SEPARATOR;
	}
	
	@Override
	public final boolean isEnabled(int position) {
		// Every row reports itself as disabled to the list.
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		for(Object section : this.sections) {
			final AdapterEntry entry = (AdapterEntry) section;
			if(position == 0) {
				return getSpacerView(convertView);
			}
			int size = position - 1;
			if(size == 0) {
				String label = entry.label;
				if(label == null) {
					// A blank header gets a new plain View each time instead of reusing
					// convertView.
					return new View(activity);
				} else {
					if(convertView == null) {
						convertView = LayoutInflater.from(activity).inflate(activity.headerLayout, null);
					}
					if(activity.bottomBackground == R.drawable.squared_gradient_item) {
						convertView.findViewById(R.id.container).setBackgroundResource(activity.bottomBackground);
					}
					TextView textView = (TextView)convertView.findViewById(R.id.text);
					textView.setText(label);
					return convertView;
				}
			} else if(size == 1 && entry.adapter.isEmpty()) {
				String subtitle = entry.subtitle;
				
				// convertView is taken to be a TextView here, which holds when the list recycles
				// views by the EMPTY view type.
				TextView emptyView = (TextView) convertView;
				if(convertView == null) {
					emptyView = (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, null);
				}
				emptyView.setText(subtitle);
				return emptyView;
			}
			int count = entry.adapter.isEmpty() ? 2 : entry.adapter.getCount() + 1;
			if(size < count) {
				return entry.adapter.getView(size - 1, convertView, parent);
			}
			position = size - count;
		}
		return getSpacerView(convertView);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	public final void refresh() {
		// Every child must be a BaseAdapter, or this cast fails.
		for(Object section : sections) {
			((BaseAdapter) ((AdapterEntry) section).adapter).notifyDataSetChanged();
		}
	}
}
