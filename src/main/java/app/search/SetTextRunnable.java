package app.search;

/**
 * Refresh the label of the row showing search status.
 */
final class SetTextRunnable implements Runnable {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    /**
     * The search callback of the adapter.
     */
    private SearchListenerImpl adapter;

    /**
     * The text to set. 
     */
    private final String text;


    // ..........................................................................
    // INIT
    // ..........................................................................

    SetTextRunnable(SearchListenerImpl adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }


    // ..........................................................................
    // Set the text.
    // ..........................................................................

    @Override
    public final void run() {
        // statusText stays null until the status row has been bound in getView. A status that
        // arrives before then is dropped, and the next one shows instead.
        if (adapter.adapter.statusText != null)
            adapter.adapter.statusText.setText(text);
    }

}
