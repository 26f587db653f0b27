/*
 * A detail row offering to extract an archive entry. bindRow shows the "extract to" text with the
 * entry name cut before its last dot, a zipped-file icon on the right, and a click handler that
 * starts the extraction. load does nothing, since the row needs nothing beyond the entry.
 */
package app.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.fileslick.R;

public final class ExtractRow extends DetailAdapter {
    @Override
    public final void load() {
    }

    @Override
    public final void bindRow(final View view, final int position) {
        final TextView textview = (TextView) view.findViewById(R.id.text);
        textview.setVisibility(View.VISIBLE);
        // The name must contain a dot, or lastIndexOf gives -1 and substring throws. Only the last
        // extension is cut: "a.tar.zip" shows "a.tar".
        textview.setText(activity.getResources().getString(R.string.extract_to, entry.getName().substring(0, entry.getName().lastIndexOf('.'))));

        final ImageView imageview = (ImageView) view.findViewById(R.id.icon_right);
        imageview.setVisibility(View.VISIBLE);
        imageview.setImageResource(R.drawable.file_zipped);

        // Each bind attaches a fresh listener, replacing whatever a reused view held.
        view.setOnClickListener(new ExtractClickListener(this));
    }
}
