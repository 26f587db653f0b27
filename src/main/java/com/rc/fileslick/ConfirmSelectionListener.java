/*
 * Confirms a pick by putting a file URI on the activity's intent, calling setResult with RESULT_OK
 * and finishing. Before that, it stores the current folder, serialized, as "external_start_path".
 * On a folder list, an empty selection returns the folder itself and a single selected node
 * returns that node. More than one selected node shows an error toast. On any other adapter,
 * currentNode is returned if it is set. A remote folder or node only shows a toast and leaves the
 * activity open.
 */
package com.rc.fileslick;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

import app.browse.FileNode;

import java.io.File;

final class ConfirmSelectionListener implements View.OnClickListener {
	private FileSlickActivity activity;

	ConfirmSelectionListener(FileSlickActivity activity) {
		this.activity = activity;
	}
		public final void onClick(View v) {
			ListAdapter la = activity.getCurrentAdapter();
			Intent i;
			Uri u;
			// A failure here, such as a ClassCastException when the adapter is not a
			// FileListAdapter, is only printed, so the pick still goes ahead.
			try {
				FileListAdapter fla = (FileListAdapter) la;
				String start_path = BusyboxInstaller.serialize(fla.folder);
				activity
						.prefs.edit()
						.putString("external_start_path", start_path)
						.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (la instanceof FileListAdapter) {
				if (activity.selection.isEmpty()) {
					FileListAdapter fla = (FileListAdapter) la;
					i = activity.getIntent();
					if (fla.folder.isRemote())
						Toast
								.makeText(
										activity,
										"Selecting remote files not currently supported!",
										Toast.LENGTH_LONG).show();
					else {
						u = Uri.fromFile(new File(fla.folder.getPath()));
						i.setData(u);
						activity.setResult(Activity.RESULT_OK, i);
						activity.finish();
					}
				} else if (activity.selection.size() > 1)
					Toast
							.makeText(
									activity,
									activity
											.getResources()
											.getString(
													R.string.select_error),
									Toast.LENGTH_LONG)
							.show();
				else {
					i = activity.getIntent();
					// Nodes reporting isRemote are refused with a toast.
					if (((FileNode) activity.selection.first())
							.isRemote())
						Toast
								.makeText(
										activity,
										"Selecting remote files not currently supported!",
										Toast.LENGTH_LONG).show();
					else {
						u = Uri.fromFile(new File(((FileNode) activity.selection
								.first()).getPath()));
						i.setData(u);
						activity.setResult(Activity.RESULT_OK, i);
						activity.finish();
					}
				}
			} else if (activity.currentNode != null) {
				i = activity.getIntent();
				// The duration 1 passed to makeText below is the value of Toast.LENGTH_LONG.
				if (activity.currentNode.isRemote())
					Toast
							.makeText(
									activity,
									"Selecting remote files not currently supported!",
									1).show();
				else {
					u = Uri.fromFile(new File(activity.currentNode.getPath()));
					i.setData(u);
					activity.setResult(Activity.RESULT_OK, i);
					activity.finish();
				}
			}
		}
}
