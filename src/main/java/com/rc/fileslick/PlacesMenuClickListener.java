/*
 * Builds and shows the places popup on each click, using the activity's PlacesMenuBuilder both to
 * hold the menu state and as the click listener. Sections come in order: the last folder if there
 * is one, then the fixed system places, then the manage items and the saved places. Folder paths
 * are shown with the text between their last ':' and their last '@' removed.
 */
package com.rc.fileslick;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.browse.FileNode;

import popup.PopupMenu;
import popup.MenuItem2;

import java.util.Iterator;

final class PlacesMenuClickListener implements View.OnClickListener {
	private FileSlickActivity activity;

	PlacesMenuClickListener(FileSlickActivity fileSlickActivity) {
		this.activity = fileSlickActivity;
	}

	public final void onClick(View v) {
		PlacesMenuBuilder b = this.activity.placesMenu;
		// An open menu is dismissed before a new one replaces it in b.menu, so only one is shown
		// at a time.
		if (b.menu != null) b.menu.dismiss();
		b.menu = new PopupMenu(b.activity, (byte) 0);
		PopupMenu m = b.menu;
		if (b.lastFolder != null) {
			TextView tv = new TextView(b.activity);
			tv.setText(b.activity.getResources().getText(R.string.last_place));
			m.addHeader(tv);
			MenuItem2 mi = new MenuItem2();
			String p = b.lastFolder.getPath();
			// drop the part between the last ':' and the last '@'
			int i = p.lastIndexOf(':');
			int j = p.lastIndexOf('@');
			// Both marks must sit past index 0. For "x:1@y", i = 1 and j = 3, so the title becomes
			// "x" + "@y" = "x@y", keeping the '@'.
			if ((i > 0) && (j > 0))
				p = p.substring(0, i) + p.substring(j);

			mi.setTitle(p);

			mi.setIcon(b.activity.getResources().getDrawable(
					b.activity.folderIcon));
			// The item id tells the listener which entry was tapped. The folder entries, ids 10
			// and 7, also carry their node as the tag.
			mi.setId(10);
			mi.setTag(b.lastFolder);
			m.addItem(mi);
		}
		TextView tv = new TextView(b.activity);
		tv.setText(b.activity.getResources().getText(R.string.system_places));
		m.addHeader(tv);

		MenuItem2 mi = new MenuItem2();
		mi.setTitle(b.activity.getResources()
				.getString(R.string.sd_card));
		mi.setIcon(b.activity.getResources().getDrawable(
				R.drawable.sd));
		mi.setId(1);
		m.addItem(mi);

		mi = new MenuItem2();
		mi.setTitle(b.activity.getResources().getString(
				R.string.root_access));
		mi.setIcon(b.activity.getResources().getDrawable(
				R.drawable.key));
		mi.setId(2);
		m.addItem(mi);

		mi = new MenuItem2();
		mi.setTitle(b.activity.getResources().getString(
				R.string.mount_points));
		mi.setIcon(b.activity.getResources().getDrawable(
				R.drawable.mount_points));
		mi.setId(4);
		m.addItem(mi);

		mi = new MenuItem2();
		mi.setTitle(b.activity.getResources().getString(
				R.string.network_smb));
		mi.setIcon(b.activity.getResources().getDrawable(
				R.drawable.smb));
		mi.setId(3);
		m.addItem(mi);

		mi = new MenuItem2();
		mi.setTitle(b.activity.getResources().getString(
				R.string.network_ftp));
		mi.setIcon(b.activity.getResources().getDrawable(
				R.drawable.smb));
		mi.setId(8);
		m.addItem(mi);

		// getDefaultAdapter returns null on a device without Bluetooth, so the item is left out
		// there.
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (ba != null) {
			mi = new MenuItem2();
			mi.setTitle(b.activity.getResources().getString(
					R.string.bluetooth));
			mi.setIcon(b.activity.getResources().getDrawable(
					R.drawable.bluetooth));
			mi.setId(9);
			m.addItem(mi);
		}
		tv = new TextView(b.activity);
		tv.setText(b.activity.getResources().getText(R.string.manage));
		m.addHeader(tv);

		ListAdapter alv = b.activity.getCurrentAdapter();
		if (alv instanceof FileListAdapter) {
			FileListAdapter fla = (FileListAdapter) alv;
			// Adding is offered only on a folder list whose folder is not already saved; contains
			// uses FileNode equality.
			if (!b.savedPlaces.contains(fla.folder)) {
				mi = new MenuItem2();
				mi.setTitle(b.activity.getResources().getString(
						R.string.add_current_place));
				mi.setIcon(b.activity.getResources().getDrawable(
						R.drawable.add_folder));
				mi.setId(5);
				m.addItem(mi);
			}
		}
		// The manage item and the saved-places section appear only when at least one place is
		// saved. Each place becomes an id 7 item tagged with its node, and its path is shortened
		// as above.
		if (!b.savedPlaces.isEmpty()) {
			mi = new MenuItem2();
			mi.setTitle(b.activity.getResources().getString(
					R.string.manage_places));
			mi.setIcon(b.activity.getResources().getDrawable(
					R.drawable.preferences));
			mi.setId(6);
			m.addItem(mi);
			tv = new TextView(b.activity);
			tv.setText(b.activity.getResources().getString(
					R.string.your_places));
			m.addHeader(tv);
			Iterator saved = b.savedPlaces.iterator();
			while (saved.hasNext()) {
				FileNode f = (FileNode) saved.next();
				mi = new MenuItem2();
				String p = f.getPath();
				int i = p.lastIndexOf(':');
				int j = p.lastIndexOf('@');
				if ((i > 0) && (j > 0))
					p = p.substring(0, i) + p.substring(j);
				mi.setTitle(p);
				mi.setIcon(b.activity.getResources().getDrawable(
						b.activity.folderIcon));
				mi.setId(7);
				mi.setTag(f);
				m.addItem(mi);
			}
		}
		m.setListener(b);
		m.show(v);
	}
}
