/*
 * A progress dialog for a running service operation, with a batch bar, a per-file bar, a running
 * total line and a speed line. The fragment sets FileSlickService.progressFragment to itself in
 * onResume and clears it in onPause, so callers reach the visible instance through that field.
 * Progress set before the fragment is attached is cached in batchProgress and fileProgress and
 * applied in onCreateDialog, and onResume reloads both values from FileSlickService.state. Each
 * bar is a pair: an exact bar scaled to 0..100000 for nonzero progress, and an indeterminate bar
 * for zero, swapped by 250 ms fades.
 */
package app.fileops;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browse.FileMetrics;
import com.rc.fileslick.BrowseState;
import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

public final class ProgressDialogFragment extends DialogFragment {
	private String title;
	private TextView totalText;
	private TextView speedText;
	/**
	 * Progress values received while detached; onCreateDialog applies them when it builds the
	 * bars.
	 */
	private double batchProgress;
	private double fileProgress;
	private ProgressBar batchExact;
	private ProgressBar batchIndeterminate;
	private ProgressBar fileExact;
	private ProgressBar fileIndeterminate;
	/**
	 * The count shown in the total line. updateTotalText redraws only when tally.count differs, so
	 * a tally with count 0 is never written while this stays 0.
	 */
	private int lastCount = 0;
	private long lastUpdate;
	/**
	 * Uptime in milliseconds of the first nonzero bytesDone seen, where 0 means not yet started.
	 * lastUpdate is when the speed line was last written.
	 */
	private long startTime;
	/**
	 * Set by onAttach and cleared by onDetach. The setters write to the views only while it is
	 * true and otherwise just cache the value.
	 */
	private boolean attached = false;
	
	/**
	 * Scales progress from 0..1 to the bar's 0..100000 range, so 0.25 becomes 25000, and clamps
	 * values above 1 to 1.
	 */
	public final void setBatchProgress(double progress) {
		if (!this.attached) {
			this.batchProgress = progress;
		}
		else {
			if (progress > 1) {
				progress = 1;
			}
			this.batchExact.setProgress((int)(100000 * progress));
			// Zero shows the indeterminate bar and any other value shows the exact one. The
			// visibility checks stop repeated calls from restarting a fade.
			if (progress == 0) {
				if (this.batchExact.getVisibility() == View.VISIBLE) {
					this.fadeOut(this.batchExact);
					this.fadeIn(this.batchIndeterminate);
				}
			}
			else {
				if (this.batchExact.getVisibility() == View.INVISIBLE){
					this.fadeIn(this.batchExact);
					this.fadeOut(this.batchIndeterminate);
				}
			}
		}
	}
	/**
	 * Same scaling, clamping and bar swap as setBatchProgress, applied to the per-file pair of
	 * bars.
	 */
	public final void setFileProgress(double progress) { 
		if (!this.attached) {
			this.fileProgress = progress;
		}
		else {
			if (progress > 1) {
				progress = 1;
			}
			this.fileExact.setProgress((int)(100000 * progress));
			if (progress == 0) {
				if (this.fileExact.getVisibility() == View.VISIBLE) {
					this.fadeOut(this.fileExact);
					this.fadeIn(this.fileIndeterminate);
				}
			}
			else {
				if (this.fileExact.getVisibility() == View.INVISIBLE){
					this.fadeIn(this.fileExact);
					this.fadeOut(this.fileIndeterminate);
				}
			}
		}
	}

	public final void updateTotalText(final FileMetrics tally) {
		// Only a change in tally.count rebuilds the text; a new totalBytes with the same count
		// leaves the line unchanged.
		if (this.attached && (tally.count != this.lastCount)) {
			this.lastCount = tally.count;
			
			String msg = this.getResources().getString(
				R.string.total_progress,
				tally.count,
				BusyboxInstaller.formatBytes(tally.totalBytes, true)
			);
			
			this.totalText.setText(msg);
		}
	}
	// shows throughput and estimated time left, at most once a second
	public final void updateSpeed(final BrowseState state) {
		if (this.attached && (state.bytesDone != 0)) {
			long looptime = SystemClock.uptimeMillis();
			// The first call with a nonzero state.bytesDone only records the start. A rate
			// appears on the first update more than 1000 ms later. startTime is never reset on
			// this instance.
			if (this.startTime == 0) {
				this.startTime = looptime;
				this.lastUpdate = looptime;
			}
			else if (looptime - this.lastUpdate > 1000) {
				this.lastUpdate = looptime;
				long elapsed = (looptime - this.startTime);
				// Example: 5,000,000 bytes done 2500 ms after startTime gives 2,000,000 bytes per
				// second. With a 20,000,000 total, 15,000,000 remain, so secs is 7.5 and the text
				// reads 0h0m7s.
				double bps = (state.bytesDone * 1000d) / elapsed;
				double remaining = state.stats.totalBytes - state.bytesDone;
				// A floor of one byte per second keeps secs no larger than the remaining byte
				// count when very little has been done.
				if (bps < 1) {
					bps = 1;
				}
				double secs = remaining / bps;
				// Each part is reduced separately: seconds mod 60, minutes mod 60 and hours mod
				// 24. Days are dropped, so 90000 seconds shows as 1h0m0s.
				int secs2 = (int)secs % 60;
				double hours = secs / 3600d;
				double hours2 = hours % 24;
				double minutes = secs / 60d;
				double minutes2 = minutes % 60;
				String timeRemaining = " ";
				// When nothing is left, or bytesDone exceeds stats.totalBytes, N/A is shown
				// instead.
				if (remaining > 0) {
					timeRemaining += (int)hours2 + "h" + (int)minutes2 + "m" + secs2 + "s" ;
				}
				else {
					timeRemaining += "N/A";
				}
				
				String msg = this.getResources().getString(
					R.string.speed_per_sec, 
					BusyboxInstaller.formatBytes((long)bps, true),
					timeRemaining
				);

				this.speedText.setText(msg);
			}
		}
	}
	
	/**
	 * Visibility changes at once and the 250 ms alpha animation only plays over it, so the
	 * setters' getVisibility checks see the new state immediately.
	 */
	private static void fadeIn(final View view) {
		view.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(250);
		view.startAnimation(anim);
	}
	private static void fadeOut(final View view) {
		view.setVisibility(View.INVISIBLE);
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(250);
		view.startAnimation(anim);
	}
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(this.getActivity());
		View v = inflater.inflate(R.layout.dialog_loading, null);
		
		this.batchIndeterminate = (ProgressBar)v.findViewById(R.id.batch_indeterminate);
		this.batchExact = (ProgressBar)v.findViewById(R.id.batch_exact);
		this.fileIndeterminate = (ProgressBar)v.findViewById(R.id.file_indeterminate);
		this.fileExact = (ProgressBar)v.findViewById(R.id.file_exact);
		
		this.totalText = (TextView)v.findViewById(R.id.totaltext);
		this.speedText = (TextView)v.findViewById(R.id.speedtext);
		
		Button cancelButton = (Button)v.findViewById(R.id.cancel);
		Button bgButton = (Button)v.findViewById(R.id.minimize);
		
		
		cancelButton.setOnClickListener(new CancelClickListener(this));
		bgButton.setOnClickListener(new MinimizeClickListener(this));
		
		// Both exact bars use 0..100000, the range the setters scale to.
		this.batchExact.setMax(100000);
		this.fileExact.setMax(100000);
		// Cached progress is applied only when it is above zero; otherwise the bars keep the
		// visibility the layout gives them.
		if (this.batchProgress > 0) {
			this.batchExact.setProgress((int)(this.batchProgress * 100000));
			fadeIn(this.batchExact);
			fadeOut(this.batchIndeterminate);
		}
		if (this.fileProgress > 0) {
			this.fileExact.setProgress((int)(this.fileProgress * 100000));
			fadeIn(this.fileExact);
			fadeOut(this.fileIndeterminate);
		}
		
		AlertDialog.Builder b = new AlertDialog.Builder(this.getActivity());
		b.setIcon(R.drawable.icon);
		b.setTitle(this.title);
		b.setView(v);
		// Not cancelable, so back presses and outside touches do not close it; the cancel and
		// minimize buttons are wired above.
		setCancelable(false);

		return b.create();
	}
	@Override
	public final void onResume() {
		super.onResume();
		// Reloads both bars from the shared state, since progressFragment is null while this
		// fragment is paused.
		this.setBatchProgress(FileSlickService.state.batchProgress);
		this.setFileProgress(FileSlickService.state.fileProgress);
		FileSlickService.progressFragment = this;
	}
	@Override
	public final void onPause() {
		super.onPause();
		FileSlickService.progressFragment = null;
	}
	
	/**
	 * Must be called before onCreateDialog, which reads title once when it builds the dialog.
	 */
	public final void setTitle(final String title) {
		this.title = title;
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.attached = true;
	}
	@Override
	public final void onDetach() {
		super.onDetach();
		this.attached = false;
	}
	@Override
	public final void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		FileSlickActivity activity = (FileSlickActivity) this.getActivity();
		// Clears the activity's reference only while the fragment is still attached and has an
		// activity.
		if (activity != null && this.attached) {
			activity.progressFragment = null;
		}
	}
}
