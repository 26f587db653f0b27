package app.search;

import app.browse.FileNode;

/**
 * Add a grep result to the list.
 */
final class AddGrepResultRunnable implements Runnable {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    private GrepAdapter adapter;

    private final FileNode item;

    private final String name;


    // ..........................................................................
    // INIT
    // ..........................................................................

    AddGrepResultRunnable(GrepAdapter adapter, FileNode item, String name) {
        this.adapter = adapter;
        this.item = item;
        this.name = name;
    }


    // ..........................................................................
    // Take care of the grep result.
    // ..........................................................................

    @Override
    public final void run() {
        // items and names are read in pairs at the same index by getView, so both must be added in
        // the same UI-thread step.
        adapter.items.add(item);
        adapter.names.add(name);
        adapter.notifyDataSetChanged();
    }

}
