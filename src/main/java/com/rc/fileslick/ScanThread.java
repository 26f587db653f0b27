/*
 * Runs one file action off the calling thread: run passes the action, the file list and the
 * wrapper list to FileSlickService.runAction.
 */
package com.rc.fileslick;

import app.fileops.FileAction;

import java.util.ArrayList;

final class ScanThread extends Thread {
	private FileSlickService service;
	private final FileAction action;
	private final ArrayList files;
	private final ArrayList wrappers;

	ScanThread(FileSlickService service, FileAction action,
			ArrayList files, ArrayList wrappers) {
		super();
		this.service = service;
		this.action = action;
		this.files = files;
		this.wrappers = wrappers;
	}

	public final void run() {
		service.runAction(action, files, wrappers);
	}
}
