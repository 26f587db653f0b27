/*
 * Shows the activity's dialogs for the service's static state, unless the activity is already
 * finishing.
 */
package com.rc.fileslick;

final class ServiceBindRunnable implements Runnable {

	private FileSlickService service;
	private final FileSlickActivity activity;
	
	ServiceBindRunnable(FileSlickService service, FileSlickActivity activity) {
		this.service = service;
		this.activity = activity;
	}

	@Override
	public final void run() {
		if(activity.isFinishing()) {
			return;
		}
		activity.showDialogs(FileSlickService.state);
	}
}
