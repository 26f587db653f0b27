/*
 * When the dialog is confirmed, removes the checked places from the saved-places list, writes the
 * list back and dismisses the dialog.
 */
package com.rc.fileslick;

import android.content.DialogInterface;
import android.widget.Toast;

import app.browse.FileNode;

import java.io.IOException;
import java.util.ArrayList;

final class DeleteSelectedListener implements DialogInterface.OnClickListener {

	private RemovePlacesDialog dialog;
	private final ArrayList places;
	private final boolean[] selected;
	private final FileSlickActivity activity;
	
	DeleteSelectedListener(RemovePlacesDialog dialog, ArrayList places, boolean[] selected, FileSlickActivity activity) {
		this.dialog = dialog;
		this.places = places;
		this.selected = selected;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ArrayList remove = new ArrayList();
		// places and selected are matched by index; selected must be at least places.size() long.
		for(int i = 0; i < places.size(); i++) {
			if(selected[i]) {
				remove.add((FileNode) places.get(i));
			}
		}
		
		// Reloading first means the removal applies to the stored list rather than an older copy;
		// removeAll matches the FileNode objects by equals.
		activity.placesMenu.loadSavedPlaces();
		activity.placesMenu.savedPlaces.removeAll(remove);
		try {
			activity.placesMenu.saveSavedPlaces();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getResources().getString(R.string.error_writing_places), Toast.LENGTH_LONG).show();
		}
		// Runs after a failed save too, with only the toast to report the failure.
		dialog.dismiss();
	}
}
