/*
 * Holder of one PopupMenu row's state. It is filled through the setters, while package code reads
 * the fields directly.
 */
package popup;

import android.graphics.drawable.Drawable;

/**
 * One item row of a PopupMenu: icon, title, id for the listener, an object the caller keeps with
 * it, and an optional check mark.
 */
public class MenuItem2 {
	String title;
	Drawable icon;
	int id;
	Object tag;
	/** A checkable row keeps the menu open when clicked; the caller decides what happens next. */
	boolean checkable;
	boolean checked;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** The object kept with the item, for example the FileNode the row stands for. */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** The row shows a ticked box and stays in the open menu when clicked. */
	public void setCheckable() {
		// This also ticks the box, so call setChecked(false) afterwards for an unticked row.
		this.checkable = true;
		this.checked = true;
	}

	/** Shows (or hides) the check mark that marks the current choice. */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
