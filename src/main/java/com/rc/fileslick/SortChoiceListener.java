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
		// Only these three ids change overlayMode. Any other id leaves it as it was.
		if (id == FileSort.noOverlayId)
			FileSort.overlayMode = FileSort.noOverlayId;
		if (id == FileSort.fileSizeOverlayId)
			FileSort.overlayMode = FileSort.fileSizeOverlayId;
		if (id == FileSort.dateOverlayId)
			FileSort.overlayMode = FileSort.dateOverlayId;
		// The list is refreshed even when the mode did not change.
		activity.refreshList();
	}
}
