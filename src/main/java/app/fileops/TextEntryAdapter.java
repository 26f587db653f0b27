/*
 * Backs the rename dialog's list of text fields, with one row per entry in owner.names. Each row
 * view is inflated once, with an EntryTextWatcher stored in its tag. When a view is bound, getView
 * points the watcher at the new position, loads that name into the field, and sets the icon from
 * owner.isUnchanged. Only the first row view ever created gets a ShowKeyboardOnDrawListener,
 * guarded by listenerAdded.
 */
package app.fileops;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.rc.fileslick.R;

final class TextEntryAdapter extends BaseAdapter {
	/**
	 * Package-private so that each EntryTextWatcher can reach owner.names through this adapter.
	 */
	final RenameDialogFragment owner;
	private boolean listenerAdded;
	
	TextEntryAdapter(final RenameDialogFragment dialog) {
		this.listenerAdded = false;
		this.owner = dialog;
	}
	
	@Override
	public final int getCount() {
		// One row per name, so the length of the array fixes the size of the list.
		return this.owner.names.length;
	}
	@Override
	public final Object getItem(final int position) {
		return null;
	}
	@Override
	public final long getItemId(final int position) {
		return position;
	}
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.owner.getActivity());
			convertView = inflater.inflate(R.layout.list_textentry, null);
			
			final EditText et = (EditText)convertView.findViewById(R.id.edittext);
			final ImageView iv = (ImageView)convertView.findViewById(R.id.iv_enabled);
			final EntryTextWatcher watcher = new EntryTextWatcher(this, iv);
			et.addTextChangedListener(watcher);
			
			convertView.setTag(watcher);
			
			// Only the first row view inflated gets the pre-draw listener, so it is attached once
			// per adapter.
			if (!this.listenerAdded) {
				this.listenerAdded = true;
				
				ViewTreeObserver vto = et.getViewTreeObserver(); 
				vto.addOnPreDrawListener(new ShowKeyboardOnDrawListener(this, et));
			}
		}
		final EditText et = (EditText)convertView.findViewById(R.id.edittext);
		ImageView iv = (ImageView)convertView.findViewById(R.id.iv_enabled);
		EntryTextWatcher watcher = (EntryTextWatcher)convertView.getTag();
		// The position must be set before setText. setText fires this watcher's afterTextChanged,
		// which writes the trimmed text back into names at watcher.position, so a stale position
		// would overwrite another row's name.
		watcher.position = position;
		et.setText(this.owner.names[position]);
		
		this.updateIcon(position, iv);
		
		return convertView;
	}
	
	/**
	 * Shows the not-selected icon while owner.isUnchanged reports the row as unchanged, and the
	 * selected icon otherwise. EntryTextWatcher calls this after every edit.
	 */
	public final void updateIcon(final int row, final ImageView iv) {
		if (this.owner.isUnchanged(row)) {
			iv.setImageResource(R.drawable.notselected);
		}
		else {
			iv.setImageResource(R.drawable.selected);
		}
	}
}
