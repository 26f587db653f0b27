/*
 * Copies each checkbox toggle of a multi-choice dialog into a shared array by item position; the
 * array must be at least as long as the item list.
 */
package com.rc.fileslick;

import android.content.DialogInterface;

final class CheckedItemListener implements DialogInterface.OnMultiChoiceClickListener {

	private RemovePlacesDialog dialog;
	private final boolean[] checked;
	
	CheckedItemListener(RemovePlacesDialog dialog, boolean[] checked) {
		this.dialog = dialog;
		this.checked = checked;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checked[which] = isChecked;
	}
}
