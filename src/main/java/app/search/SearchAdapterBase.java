package app.search;

import android.widget.BaseAdapter;

import app.browse.FileNode;

/**
 * Base for the adapters displaying search results.
 */
public abstract class SearchAdapterBase extends BaseAdapter {

    /**
     * Implementations submit the work to the search executor and return at once.
     */
    public abstract void startSearch(FileNode n, String text);

    public abstract void stopSearch();
}
