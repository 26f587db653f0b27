package app.search;

/**
 * Runnable for refreshing the adapter.
 */
final class RefreshResultsRunnable implements Runnable {

    private SearchListenerImpl adapter;


    // ..........................................................................
    // INIT
    // ..........................................................................

    RefreshResultsRunnable(SearchListenerImpl adapter) {
        this.adapter = adapter;
    }


    // ..........................................................................
    // A search has completed.
    // ..........................................................................

    @Override
    public final void run() {
        // The sorted items are copied into names here on the UI thread. The list only ever draws
        // names, so the search never changes what is on screen mid-draw.
        adapter.adapter.names.clear();
        adapter.adapter.names.addAll(adapter.adapter.items);
        adapter.adapter.notifyDataSetChanged();
    }

}
