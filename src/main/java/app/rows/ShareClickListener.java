package app.rows;

import android.view.View;

import app.browse.FileNode;

import fenvelor.ExtractTask;

import java.util.ArrayList;

final class ShareClickListener implements View.OnClickListener {
	ShareClickListener(ZipFileItem owner)
	{
		this.owner=owner;
	}
	private ZipFileItem owner;
	@Override
	public final void onClick(View v) {
		ExtractTask extractTask = new ExtractTask();
		// extract takes a list, so the single entry is wrapped in one.
		ArrayList<FileNode> holder= new ArrayList<FileNode>();
		holder.add(owner.entry);
		extractTask.start(holder, null, owner.activity);
	}

}
