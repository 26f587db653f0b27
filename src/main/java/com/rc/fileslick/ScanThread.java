package com.rc.fileslick;

import app.fileops.FileAction;

import java.util.ArrayList;

/**
 * Runs service.runAction off the caller's thread. The same list objects are passed on as given,
 * not copied.
 */
final class ScanThread extends Thread {
	private FileSlickService service;
	private final FileAction request;
	private final ArrayList files;
	private final ArrayList folders;

	ScanThread(FileSlickService service, FileAction req,
			ArrayList list, ArrayList folders) {
		super();
		this.service = service;
		this.request = req;
		this.files = list;
		this.folders = folders;
	}

	public final void run() {
		service.runAction(request, files, folders);
	}
}
