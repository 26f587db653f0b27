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
    private SearchListenerImpl listener;

    /**
     * The text to set. 
     */
    private final String text;


    // ..........................................................................
    // INIT
    // ..........................................................................

    SetTextRunnable(SearchListenerImpl listener, String text) {
        this.listener = listener;
        this.text = text;
    }


    // ..........................................................................
    // Set the text.
    // ..........................................................................

    @Override
    public final void run() {
        // statusText stays null until the status row has been bound in getView. A status that
        // arrives before then is dropped, and the next one shows instead.
        if (listener.adapter.statusText != null)
            listener.adapter.statusText.setText(text);
    }

}
