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

    private final String lines;


    // ..........................................................................
    // INIT
    // ..........................................................................

    AddGrepResultRunnable(GrepAdapter adapter, FileNode item, String lines) {
        this.adapter = adapter;
        this.item = item;
        this.lines = lines;
    }


    // ..........................................................................
    // Take care of the grep result.
    // ..........................................................................

    @Override
    public final void run() {
        // items and lines are read in pairs at the same index by getView, so both must be added in
        // the same UI-thread step.
        adapter.items.add(item);
        adapter.lines.add(lines);
        adapter.notifyDataSetChanged();
    }

}
