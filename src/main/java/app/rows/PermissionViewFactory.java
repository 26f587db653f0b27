/*
 * Builds one clickable permission cell. It inflates the selectable-text layout, labels it READ,
 * WRITE or EXECUTE by position, and shows a selected or unselected icon from the entry's grant
 * table. It then attaches a PermissionClickListener that holds the icon, progress bar and
 * executor, so a click can toggle the bit.
 */
package app.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browse.FileNode;
import app.browse.PermissionHolder;
import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;
import java.util.concurrent.ExecutorService;

public final class PermissionViewFactory {
    public static View createPermissionView(final FileSlickActivity context, final FileNode entry, final int mode, final int position, final ExecutorService executor) {
        final PermissionHolder ph=(PermissionHolder)entry;
        // grants is indexed first by mode, then by position; a position outside 0 to 2 leaves the
        // label unset.
        final boolean granted=ph.getPermissions().grants[mode][position];
        final View view = LayoutInflater.from(context).inflate(R.layout.selectable_text, null);
        final TextView accessName = (TextView) view.findViewById(R.id.text);
        final ImageView accessIcon = (ImageView) view.findViewById(R.id.enabled);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        if(position==0) {
            accessName.setText("READ");
        }
        if(position==1) {
            accessName.setText("WRITE");
        }
        if(position==2) {
            accessName.setText("EXECUTE");
        }
        if(granted) {
            accessIcon.setImageResource(R.drawable.selected);
        } else {
            accessIcon.setImageResource(R.drawable.notselected);
        }
        final OnClickListener mListener=new PermissionClickListener(mode, position, accessIcon, progressBar, context, entry, executor);
        view.setOnClickListener(mListener);
        return view;
    }
}
