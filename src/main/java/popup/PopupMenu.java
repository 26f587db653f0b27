/*
 * Builds a drop-down list in code and shows it under an anchor view: a ScrollView holds one
 * vertical LinearLayout whose children are the rows, in the order they were added. Item rows carry
 * their MenuItem2 as the view tag, which is how removeItem, getItem and onClick find the item
 * again. Header rows keep whatever tag the caller gave them. Rows can be added or removed before
 * or while the window shows.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A popup list anchored to a view: header rows (any view the caller passes) and item rows (icon,
 * title, check mark), built in code inside a PopupWindow. A click on an item row calls the
 * listener with (menu, row position, item id).
 */
public class PopupMenu implements View.OnClickListener {
	private final Context context;
	private final PopupWindow window;
	/**
	 * The list every row goes into; the row position passed to the listener is an index in it,
	 * headers included.
	 */
	private final LinearLayout rows;
	private ActionMenuListener listener;

	/** style: 0, the only style, a vertical list. */
	public PopupMenu(Context context, byte style) {
		this.context = context;
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(rows);
		window = new PopupWindow(context);
		window.setContentView(scroll);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void setListener(ActionMenuListener listener) {
		this.listener = listener;
	}

	/** Adds the view as it is, as a header or a row of controls. */
	public void addHeader(View view) {
		rows.addView(view);
	}

	public void addItem(MenuItem2 item) {
		// The sizes below are dp turned into pixels: at density 2.0 the row is at least 96 px
		// high, the icon is 64 px square and each padding is 16 px.
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(android.view.Gravity.CENTER_VERTICAL);
		row.setMinimumHeight((int) (48 * dp));
		row.setPadding((int) (8 * dp), 0, (int) (8 * dp), 0);
		ImageView icon = new ImageView(context);
		icon.setImageDrawable(item.icon);
		row.addView(icon, new LinearLayout.LayoutParams((int) (32 * dp), (int) (32 * dp)));
		TextView title = new TextView(context);
		title.setText(item.title);
		title.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		title.setPadding((int) (8 * dp), 0, (int) (8 * dp), 0);
		// Width 0 with weight 1 gives the title all the width left after the icon and the check
		// box.
		row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (item.checkable || item.checked) {
			CheckBox check = new CheckBox(context);
			check.setChecked(item.checked);
			// The box only shows the state; it takes no clicks or focus, so a touch on it reaches
			// the row's listener.
			check.setClickable(false);
			check.setFocusable(false);
			row.addView(check);
		}
		row.setTag(item);
		row.setOnClickListener(this);
		rows.addView(row);
	}

	public void removeItem(MenuItem2 item) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Rows are matched by identity, so an equal but different MenuItem2 removes nothing;
			// only the first row holding the item goes.
			if (rows.getChildAt(i).getTag() == item) {
				rows.removeViewAt(i);
				return;
			}
		}
	}

	/** The item at a row position, or null for a header row. */
	public MenuItem2 getItem(int position) {
		Object tag = rows.getChildAt(position).getTag();
		return tag instanceof MenuItem2 ? (MenuItem2) tag : null;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}

	/** A plain item closes the menu before the listener runs; a checkable one leaves it open. */
	@Override
	public void onClick(View row) {
		MenuItem2 item = (MenuItem2) row.getTag();
		if (!item.checkable) {
			dismiss();
		}
		if (listener != null) {
			listener.onItemClick(this, rows.indexOfChild(row), item.id);
		}
	}
}
