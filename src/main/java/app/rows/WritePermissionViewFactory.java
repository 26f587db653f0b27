/*
 * Builds the clickable cell that shows whether a mount point is writable. It inflates the
 * selectable-text layout and sets the icon and a WRITE ENABLED or WRITE DISABLED label from
 * isReadOnly. It then attaches a MountClickListener that holds the icon, progress bar, label and
 * executor.
 */
package app.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browse.MountPoints;
import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;
import java.util.concurrent.ExecutorService;

public final class WritePermissionViewFactory {
    public static View createWritePermissionView(final FileSlickActivity context, MountPoints mount, final ExecutorService executor) {
        // Read once when the cell is built; these texts and icons must stay in step with the ones
        // WriteStateUpdater sets.
        final boolean readOnly=mount.isReadOnly();
        final View view = LayoutInflater.from(context).inflate(R.layout.selectable_text, null);
        final TextView accessName = (TextView) view.findViewById(R.id.text);
        final ImageView accessIcon = (ImageView) view.findViewById(R.id.enabled);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        if(readOnly) {
            accessIcon.setImageResource(R.drawable.notselected);
            accessName.setText("WRITE DISABLED");
        } else {
            accessIcon.setImageResource(R.drawable.selected);
            accessName.setText("WRITE ENABLED");
        }
        final OnClickListener mListener=new MountClickListener(accessIcon, progressBar, context, mount, executor, accessName);
        view.setOnClickListener(mListener);
        return view;
    }
}
