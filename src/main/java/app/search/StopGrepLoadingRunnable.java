/*
 * Posted by GrepTask's finally block, it ends the grep list's loading state on the UI thread.
 */
package app.search;

/**
 * Stop the loading state.
 */
final class StopGrepLoadingRunnable implements Runnable {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    private GrepAdapter adapter;


    // ..........................................................................
    // INIT
    // ..........................................................................

    StopGrepLoadingRunnable(GrepAdapter adapter) {
        this.adapter = adapter;
    }


    // ..........................................................................
    // Do the update.
    // ..........................................................................

    @Override
    public final void run() {
        // Clearing loading removes the loading row and lowers getCount by one;
        // notifyDataSetChanged makes the list redraw without it.
        adapter.loading = false;
        adapter.notifyDataSetChanged();
    }

}
