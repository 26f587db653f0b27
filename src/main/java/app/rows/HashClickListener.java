/*
 * Click handler of a HashRow: it marks the row for loading and redraws it.
 */
package app.rows;

import android.view.View;

final class HashClickListener implements View.OnClickListener {

    private HashRow owner;

    HashClickListener(final HashRow hr) {
        this.owner = hr;
    }

    @Override
    public final void onClick(final View view) {
        // The flag is set before the redraw, so the redraw sees the expanded state.
        this.owner.loadAsync = true;
        this.owner.notifyDataSetChanged();
    }
}
