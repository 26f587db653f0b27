/*
 * Relays the callbacks of a file search to a FileSearchAdapter. Status names go to the loading
 * row's label, and completion sorts the collected results and publishes them. Both UI updates are
 * posted with runOnUiThread, so these callbacks may run on the search thread.
 */
package app.search;

import app.browse.Callback;

import java.util.Collections;

/**
 * Adapt a search callback to the search adapter.
 */
final class SearchListenerImpl implements Callback {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    /**
     * The parent adapter.
     */
    final FileSearchAdapter adapter;


    // ..........................................................................
    // INIT
    // ..........................................................................

    SearchListenerImpl(FileSearchAdapter adapter) {
        this.adapter = adapter;
    }


    // ..........................................................................
    // Set the text of the status row.
    // ..........................................................................

    @Override
    public final void setValue(String name) {
        // The label is set on the UI thread, not on the thread that reports the name.
        adapter.activity.runOnUiThread(new SetTextRunnable(this, name));
    }

    // ..........................................................................
    // A search has completed.
    // ..........................................................................

    @Override
    public final void reset() {
        // Sorting happens in items on the calling thread, before the copy into shown is posted, so
        // the list never draws a half-sorted order.
        Collections.sort(adapter.items, adapter.activity.comparator);
        adapter.activity.runOnUiThread(new RefreshResultsRunnable(this));
    }

}
