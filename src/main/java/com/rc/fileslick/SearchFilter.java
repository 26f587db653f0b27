/*
 * Filters nodes by name and by size and date bounds, where a null query or a negative bound leaves
 * that test unset; all start unset. excludes returns true when a node fails any set test. isActive
 * caches in state whether any test is set, and each setter resets state to 0 so the next call
 * recomputes it.
 */
package com.rc.fileslick;

import app.browse.FileNode;

public final class SearchFilter {
	private String nameQuery;
	private long minSize;
	private long maxSize;
	private long maxDate;
	private long minDate;
	// 0 = not yet checked, 1 = active, 2 = inactive
	private int state;

	public final boolean isActive() {
		if (this.state == 0) {
			boolean r = false;
			r |= null != this.nameQuery;
			r |= this.minSize >= 0;
			r |= this.maxSize >= 0;
			r |= this.maxDate >= 0;
			r |= this.minDate >= 0;
			if (r) {
				this.state = 1;
				return true;
			}
			this.state = 2;
			return false;
		}
		if (this.state == 1)
			return true;
		return false;
	}

	public final boolean excludes(FileNode f) {
		boolean r = false;
		if (this.nameQuery != null)
			r |= !f.getName().toLowerCase().contains(
					this.nameQuery.toLowerCase());
		// The bounds are inclusive: with minSize 100, a node of size exactly 100 is kept.
		if (this.minSize >= 0)
			r |= f.getSize() < this.minSize;
		if (this.maxSize >= 0)
			r |= f.getSize() > this.maxSize;
		if (this.maxDate >= 0)
			r |= f.getTime() > this.maxDate;
		if (this.minDate >= 0)
			r |= f.getTime() < this.minDate;
		return r;
	}

	public final void setNameQuery(String nameQuery) {
		this.nameQuery = nameQuery;
		this.state = 0;
	}

	public final String getNameQuery() {
		return this.nameQuery;
	}

	public final void setMinSize(long minSize) {
		this.minSize = minSize;
		this.state = 0;
	}

	public final void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
		this.state = 0;
	}

	public final void setMaxDate(long maxDate) {
		this.maxDate = maxDate;
		this.state = 0;
	}

	public final void setMinDate(long minDate) {
		this.minDate = minDate;
		this.state = 0;
	}

	public SearchFilter() {
		this.state = 0;
		this.minSize = -1;
		this.maxSize = -1;
		this.maxDate = -1;
		this.minDate = -1;
	}
}
