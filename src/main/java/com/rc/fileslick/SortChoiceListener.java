/*
 * Applies a choice from the overlay popup. An id that matches one of SortMenuController's three
 * overlay ids becomes the static overlayMode, and any other id leaves it as it was. rescanAll runs
 * after every click, matched or not.
 */
package com.rc.fileslick;

import popup.ActionMenuListener;
import popup.PopupMenu;

final class SortChoiceListener implements ActionMenuListener {
	private final FileSlickActivity activity;

	SortChoiceListener(FileSlickActivity fileSlickActivity) {
		this.activity = fileSlickActivity;
	}

	@Override
	public final void onItemClick(PopupMenu menu, int i, int id) {
		if (id == SortMenuController.noOverlayId)
			SortMenuController.overlayMode = SortMenuController.noOverlayId;
		if (id == SortMenuController.fileSizeOverlayId)
			SortMenuController.overlayMode = SortMenuController.fileSizeOverlayId;
		if (id == SortMenuController.dateOverlayId)
			SortMenuController.overlayMode = SortMenuController.dateOverlayId;
		activity.rescanAll();
	}
}
