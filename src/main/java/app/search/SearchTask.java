package app.search;

import android.util.Log;

import app.browse.FileNode;

/**
 * Runnable to run the task in a background thread.
 */
final class SearchTask implements Runnable {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    /**
     * Text to search for.
     */
    private final String text;

    /**
     * Folder to search.
     */
    private final FileNode item;

    /**
     * Parent adapter. 
     */
    final FileSearchAdapter adapter;


    // ..........................................................................
    // INIT
    // ..........................................................................

    SearchTask(FileSearchAdapter adapter, String name, FileNode item) {
        this.adapter = adapter;
        this.text = name;
        this.item = item;
    }


    // ..........................................................................
    // Start searching.
    // ..........................................................................

    @Override
    public final void run() {
        try {
            adapter.loading = true;
            // The result limit is passed on to the search. A non-numeric preference throws here;
            // the catch below logs it, and the status row is still cleared.
            final int limit = Integer
                    .parseInt(adapter.activity.prefs.getString("searchfilelimit", "500"));

            Log.i("FileSlick", "Starting subfolder search for " + text);
            // This blocks until the search ends or cancelFlag is set. Results go into items, and
            // progress reaches the UI through listener.
            item.search(adapter.items, text, adapter.cancelFlag, limit,
                        adapter.listener);

            // This is only reached when the search returns normally; it then removes the status
            // row.
            adapter.activity.runOnUiThread(new ClearLoadingTask(this));
        }
        catch (Exception e) {
            e.printStackTrace();
            adapter.activity.runOnUiThread(new ClearLoadingTask(this));
        }
    }

}
