/*
 * Runs on the UI thread once a file search returns or fails. It takes the FileSearchAdapter off
 * its loading state and redraws the list.
 */
package app.search;

/**
 * Job to clear the loading status in the adapter.
 */
final class ClearLoadingTask implements Runnable {

    private SearchTask task;


    // ..........................................................................
    // INIT
    // ..........................................................................

    ClearLoadingTask(SearchTask task) {
        this.task = task;
    }


    // ..........................................................................
    // Clear loading status.
    // ..........................................................................

    @Override
    public final void run() {
        // With loading false, getCount drops by one, so the loading row leaves the list.
        task.adapter.loading = false;
        task.adapter.notifyDataSetChanged();
    }

}
