/*
 * Click handler for one permission toggle. It swaps the toggle's icon for a spinner, detaches
 * itself from the clicked view and submits a ChmodRunnable to the given executor. That runnable
 * gets this listener and the view, so the change runs off the UI thread.
 */
package app.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.browse.FileNode;

import com.rc.fileslick.FileSlickActivity;

import java.util.concurrent.ExecutorService;

/**
 * Toggles one permission bit. scope and access index the granted table that
 * PermissionRefreshTask reads back.
 */
final class PermissionClickListener implements View.OnClickListener {
	/**
	 * These fields are package-visible and travel with the listener into ChmodRunnable.
	 */
	FileNode entry=null;
	int scope=0;
	int access=0;
	ImageView icon=null;
	ProgressBar progress=null;
	FileSlickActivity activity;
	private ExecutorService executor=null;
	protected PermissionClickListener(int scope,int access,ImageView ic,ProgressBar progress,FileSlickActivity activity,FileNode node,ExecutorService executor)
	{
		this.scope=scope;
		this.access=access;
		this.icon=ic;
		this.activity=activity;
		this.entry=node;
		this.executor=executor;
		this.progress=progress;
	}
	@Override
	public final void onClick(View clicked) {
		// The icon and spinner are swapped on the UI thread before any work is queued, so the tap
		// shows at once.
		icon.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		// Unhooked so repeated taps cannot queue a second chmod. PermissionRefreshTask reattaches
		// this listener.
		clicked.setOnClickListener(null);
		executor.submit(new ChmodRunnable(this,clicked));
	}


}
