/*
 * Adapter with one empty TextView row, 67 pixels high, built from the owning DetailsBuilder's
 * activity; it returns a null item and id 0.
 */
package app.rows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class PlaceholderAdapter extends BaseAdapter {
    private DetailsBuilder owner;

    PlaceholderAdapter(final DetailsBuilder builder) {
        this.owner = builder;
    }

    public final int getCount() {
        return 1;
    }

    public final Object getItem(final int position) {
        return null;
    }

    public final long getItemId(final int position) {
        return 0;
    }

    public final View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // A recycled view is returned unchanged, since the only row never varies.
        if (convertView == null) {
            convertView = new TextView(this.owner.activity);
            ((TextView) convertView).setHeight(67);
        }
        return convertView;
    }

}
