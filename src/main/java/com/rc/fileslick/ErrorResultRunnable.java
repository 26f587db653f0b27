package com.rc.fileslick;

final class ErrorResultRunnable implements Runnable {
	private FolderFetchRunnable fetcher;
	private final Exception e;

	ErrorResultRunnable(FolderFetchRunnable fetcher, Exception e) {
		this.fetcher = fetcher;
		this.e = e;
	}

	@Override
	public final void run() {
		fetcher.adapter.loading = false;
		fetcher.adapter.emptyMessage = e.getLocalizedMessage();
		fetcher.adapter.setFiles(null);
		fetcher.adapter.notifyDataSetChanged();
	}
}
