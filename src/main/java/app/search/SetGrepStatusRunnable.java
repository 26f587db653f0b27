/*
 * Shows the folder GrepTask is scanning in the grep list's loading row, on the UI thread.
 */
package app.search;

/**
 * Update the current grep status.
 */
final class SetGrepStatusRunnable implements Runnable {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    private GrepAdapter adapter;

    private final String text;


    // ..........................................................................
    // INIT
    // ..........................................................................

    SetGrepStatusRunnable(GrepAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }


    // ..........................................................................
    // Do the update.
    // ..........................................................................

    @Override
    public final void run() {
        // statusText stays null until getView has built the loading row, so a status that arrives
        // earlier is dropped.
        if (adapter.statusText != null)
            adapter.statusText.setText(text);
    }

}
