/*
 * Ends a failed folder fetch: clears loading, empties the adapter's files, puts the exception's
 * localized message in the empty-folder row and redraws.
 */
package com.rc.fileslick;

final class ErrorResultRunnable implements Runnable {
	private FolderFetchRunnable fetcher;
	private final Exception error;

	ErrorResultRunnable(FolderFetchRunnable fetcher, Exception error) {
		this.fetcher = fetcher;
		this.error = error;
	}

	@Override
	public final void run() {
		fetcher.adapter.loading = false;
		fetcher.adapter.emptyMessage = error.getLocalizedMessage();
		fetcher.adapter.setFiles(null);
		fetcher.adapter.notifyDataSetChanged();
	}
}
