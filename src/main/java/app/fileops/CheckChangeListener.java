/*
 * Records each checkbox tap in the boolean array that the selection dialog shares with
 * ConfirmSelectionListener.
 */
package app.fileops;

import android.content.DialogInterface;

final class CheckChangeListener implements DialogInterface.OnMultiChoiceClickListener {

	private SelectFilesDialogFragment dialog;
	
	private final boolean[] boxes;
	
	CheckChangeListener(SelectFilesDialogFragment fragment, boolean[] checkedItems){
		dialog = fragment;
		boxes = checkedItems;
	}
	
	@Override
	public final void onClick(@SuppressWarnings("unused") DialogInterface dialog, int which, boolean isChecked) {
		// The array is the same instance that ConfirmSelectionListener reads, so this write is
		// what decides which entries get passed on.
		boxes[which] = isChecked;
	}
	
}
