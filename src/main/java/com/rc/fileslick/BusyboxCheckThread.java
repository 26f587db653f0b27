/*
 * Background check that waits one second, then installs the bundled binaries if the busybox file
 * is missing or was installed for another app version.
 */
package com.rc.fileslick;

final class BusyboxCheckThread extends Thread {

	private FileSlickActivity activity;

	BusyboxCheckThread(FileSlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(1000);
			if(!BusyboxInstaller.isBusyboxInstalled(activity.getApplicationContext())) {
				BusyboxInstaller.installBusybox(activity.getApplicationContext());
			}
		} catch(Exception e) {
			// Any failure, including a failed install, is only printed, and the thread ends.
			e.printStackTrace();
		}
	}
}
