/*
 * Acts on the places popup menu by item id. Ids 1, 2, 3, 8, 4 and 9 reset the pages and open a
 * root for local storage, the shell, SMB, FTP, mount points or Bluetooth. Id 7 opens a saved
 * place, 10 the folder last left, 5 saves the current folder and 6 opens a dialog to remove saved
 * places. Saved places persist as one serialized string in the "SavedPlaces" preferences file.
 * loadSavedPlaces must run before saveSavedPlaces, because it is what sets prefs.
 */
package com.rc.fileslick;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.browse.BluetoothFolder;
import app.browse.FileNode;
import app.browse.FtpHost;
import app.browse.LocalFile;
import app.browse.MountPoints;
import app.browse.ShellFile;
import app.browse.SmbEntry;
import popup.ActionMenuListener;
import popup.PopupMenu;

import java.io.IOException;
import java.util.ArrayList;

public final class PlacesMenuBuilder implements ActionMenuListener {

	/**
	 * The folder shown before the latest navigation through this menu; id 10 returns to it.
	 */
	FileNode lastFolder;
	private SharedPreferences prefs;
	FileSlickActivity activity;
	public PlacesMenuBuilder(FileSlickActivity activity) {
		this.activity = activity;
	}
	PopupMenu menu;

	ArrayList savedPlaces;

	@SuppressWarnings("unchecked")
	public final void loadSavedPlaces() {
		// Loads only once per instance. A deserialize failure is printed and leaves an empty list.
		if (savedPlaces == null) {
			prefs = activity.getSharedPreferences(
					"SavedPlaces", Context.MODE_PRIVATE);
			if (prefs.contains("SavedPlaces")) {
				try {
					savedPlaces = (ArrayList) BusyboxInstaller
							.deserialize(prefs.getString("SavedPlaces", null));
					// Each restored node is given the activity as its context before use.
					for (FileNode i : (ArrayList<FileNode>) savedPlaces) {
						i.setContext(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (savedPlaces == null)
				savedPlaces = new ArrayList();
		}
	}

	public final void saveSavedPlaces() throws IOException {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("SavedPlaces", BusyboxInstaller
				.serialize(savedPlaces));
		edit.commit();
	}

	@Override
	public final void onItemClick(PopupMenu menu, int ix, int id) {
		ListAdapter adapter = activity.getCurrentAdapter();
		// When the current adapter is not a file list, the page at index carousel child count
		// minus one is tried instead. Any failure there is printed, and lastFile stays null.
		if (!(adapter instanceof FileListAdapter)) {
			try {
				ListView list = ((ListView) ((View) activity.pages
						.get(activity.carousel.getChildCount()-1)).findViewById(R.id.list));
				adapter = list.getAdapter();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FileNode lastFile = null;
		if (adapter instanceof FileListAdapter) {
			lastFile = ((FileListAdapter) adapter).folder;
		}
		if (id == 1) {
			activity.resetPages();

			activity.openFolder(new LocalFile(activity, Environment
					.getExternalStorageDirectory()));
			activity.setTitleText(activity.getResources().getString(
					R.string.sd_card));
		}
		if (id == 2) {
			activity.resetPages();

			activity.openFolder(new ShellFile(activity));
			activity.setTitleText("/");
		}
		if (id == 3) {
			activity.resetPages();

			activity.openFolder(new SmbEntry(activity));
			activity.setTitleText(activity.getResources().getString(
					R.string.network_smb));
		}
		if (id == 8) {
			activity.resetPages();

			activity.openFolder(new FtpHost(activity));
			activity.setTitleText(activity.getResources().getString(
					R.string.network_ftp));
		}
		if (id == 4) {
			activity.resetPages();

			activity.openFolder(new MountPoints(activity));
			activity.setTitleText(activity.getResources().getString(
					R.string.mount_points));
		}
		// Saving (5) and removing (6) do not navigate, so they leave lastFolder unchanged.
		boolean addToLast = true;
		if (id == 5) {
			addToLast = false;
			ListAdapter current = activity.getCurrentAdapter();
			if (current instanceof FileListAdapter) {
				// The equals-based check keeps a folder from being listed twice. The list is
				// written either way, and a write error shows a toast.
				if (!savedPlaces.contains(((FileListAdapter) current).folder))
					savedPlaces.add(((FileListAdapter) current).folder);
				try {
					saveSavedPlaces();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.error_writing_places),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		if (id == 7) {
			FileNode file = (FileNode) menu.getItem(ix).getTag();
			activity.resetPages();

			activity.openFolder(file);
			activity.setTitleText(file.getName());
		}
		if (id == 6) {
			addToLast=false;
			RemovePlacesDialog remove = new RemovePlacesDialog();
			Bundle b = new Bundle();
			b.putSerializable("list", savedPlaces);
			remove.setArguments(b);
			remove.show(activity.getSupportFragmentManager(), "removesavedplaces");
		}
		if (id == 9) {
			BluetoothAdapter adapt = BluetoothAdapter.getDefaultAdapter();
			// Bluetooth is switched on through the default adapter before its folder is opened.
			adapt.enable();
			activity.resetPages();

			activity.openFolder(new BluetoothFolder(activity));
			activity.setTitleText(activity.getResources().getString(
					R.string.bluetooth));
		}
		// Worked example: in folder A, choosing the SD card sets lastFolder to A. Choosing id 10
		// there opens A and sets lastFolder to the SD card root, so repeating id 10 swaps between
		// the two.
		if (id == 10) {
			activity.resetPages();

			activity.openFolder(lastFolder);
			activity.setTitleText(lastFolder.getName());
		}
		// Remember the folder that was left so it can be reopened later.
		if(lastFile!=null && addToLast)
			lastFolder = lastFile;
	}

}
