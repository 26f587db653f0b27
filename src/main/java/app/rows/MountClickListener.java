/*
 * Starts a remount when a mount row is tapped. The row switches to a please-wait label with a
 * spinner in place of its icon, and a RemountTask does the work on the executor.
 */
package app.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browse.MountPoints;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;

import java.util.concurrent.ExecutorService;

final class MountClickListener implements View.OnClickListener {
	ImageView icon=null; ProgressBar progress=null;MountPoints entry=null;
	FileSlickActivity activity;private ExecutorService executor=null; TextView label=null;
	protected MountClickListener(ImageView ic,ProgressBar progress,FileSlickActivity activity,MountPoints node,ExecutorService executor,TextView tv)
	{
		this.icon=ic;
		this.activity=activity;
		this.entry=node;
		this.executor=executor;
		this.progress=progress;
		this.label=tv;
	}
	@Override public final void onClick(View clicked) {
		label.setText(activity.getResources().getString(R.string.please_wait));
		icon.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		// Removing the listener stops repeat taps from queuing a second remount while one runs.
		clicked.setOnClickListener(null);
		executor.submit(new RemountTask(this,clicked));
	}
}
