/*
 * Feeds the results dialog's list directly from FileSlickService.state, keeping no copy of its
 * own, so rows show whatever the shared state holds when they are drawn. getView reuses row views
 * and maps each result string to an icon and a message.
 */
package app.fileops;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.browse.FileNode;
import com.rc.fileslick.BrowseState;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

/**
 * One row per result: row i pairs state.result[i] with state.files[i], where there is one.
 */
final class ResultsAdapter extends BaseAdapter {

	/**
	 * Used only for its activity when inflating rows.
	 */
	private ResultsDialogFragment dialog;

	ResultsAdapter(final ResultsDialogFragment dialog) {
		super();
		this.dialog = dialog;
	}
	@Override
	public final int getCount() {
		// The row count follows the result list, not the file list. The name lookup in getView
		// handles rows past the end of state.files.
		return FileSlickService.state.result.size();
	}
	@Override
	public final Object getItem(final int position) {
		// Rows are read directly from state in getView, so no item object is exposed.
		return null;
	}
	@Override
	public final long getItemId(final int position) {
		return position;
	}
	@Override
	public final View getView(final int position, View v, final ViewGroup parent) {
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(this.dialog.getActivity());
            v = vi.inflate(R.layout.dialog_results_list, null);
        }
        
        ImageView iv = (ImageView)v.findViewById(R.id.icon);
        TextView filename = (TextView)v.findViewById(R.id.filename);
        	
        TextView msg = (TextView)v.findViewById(R.id.message);
   
        BrowseState state = FileSlickService.state;
        // A result without a file (a blank folder name) shows its message under an empty name.
        filename.setText(position < state.files.size() ? ((FileNode)state.files.get(position)).getName() : "");
        // Entries are expected to be Strings, like those the actions' execute methods return.
        String failReason = (String) state.result.get(position);

        // Only the exact strings "cancel" and "Success" get fixed messages; anything else, such as
        // "FAIL" or an exception message, is shown as given. Example: the results "Success" then
        // "FAIL" give a selected icon with the success text, then the not-selected icon with FAIL.
        if ("cancel".equals(failReason)) {
        	iv.setImageResource(R.drawable.notselected);
        	msg.setText(R.string.cancelled);
        }
        else if ("Success".equals(failReason)) {
        	iv.setImageResource(R.drawable.selected);
        	msg.setText(R.string.success);
        }
        else {
        	iv.setImageResource(R.drawable.notselected);
        	msg.setText(failReason);
        	
        }

        return v;
	}
}
