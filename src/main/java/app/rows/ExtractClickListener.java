/*
 * Starts extracting the row's single archive entry when the row is clicked, tied to the row's
 * activity.
 */
package app.rows;

import android.view.View;

import app.browse.FileNode;

import fenvelor.ExtractTask;

import java.util.ArrayList;

final class ExtractClickListener implements View.OnClickListener {
	ExtractClickListener(ExtractRow owner)
	{
		this.owner=owner;
	}
	private ExtractRow owner;
	@Override
	public final void onClick(View v) {
		// A new task is made per click, so each tap starts its own extraction.
		ExtractTask extractTask = new ExtractTask();
		// extract takes a list, so the single entry is wrapped in one.
		ArrayList<FileNode> holder= new ArrayList<FileNode>();
		holder.add(owner.entry);
		extractTask.start(holder, null, owner.activity);
	}

}
