/*
 * Copies the current transfer progress from the static FileSlickService.state into a progress
 * dialog: batch progress, file progress, totals and speed. It does nothing once the activity is
 * finishing, so a closing screen isn't updated.
 */
package com.rc.fileslick;

import android.app.Activity;

import app.fileops.ProgressDialogFragment;

final class ApplyServiceSettingsRunnable implements Runnable {

	private FileSlickService service;
	private final Activity activity;
	private final ProgressDialogFragment target;
	
	ApplyServiceSettingsRunnable(FileSlickService service, Activity activity, ProgressDialogFragment target) {
		this.service = service;
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void run() {
		if(activity.isFinishing()) {
			return;
		}
		ProgressDialogFragment target = this.target;
		BrowseState state = FileSlickService.state;
		target.setBatchProgress(state.batchProgress);
		target.setFileProgress(state.fileProgress);
		target.updateTotalText(state.stats);
		target.updateSpeed(state);
	}
}
