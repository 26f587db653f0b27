package app.search;

/**
 * Runnable for refreshing the adapter.
 */
final class RefreshResultsRunnable implements Runnable {

    private SearchListenerImpl listener;


    // ..........................................................................
    // INIT
    // ..........................................................................

    RefreshResultsRunnable(SearchListenerImpl listener) {
        this.listener = listener;
    }


    // ..........................................................................
    // A search has completed.
    // ..........................................................................

    @Override
    public final void run() {
        // The sorted items are copied into shown here on the UI thread. The list only ever draws
        // shown, so the search never changes what is on screen mid-draw.
        listener.adapter.shown.clear();
        listener.adapter.shown.addAll(listener.adapter.items);
        listener.adapter.notifyDataSetChanged();
    }

}
