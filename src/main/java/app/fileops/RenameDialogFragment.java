/*
 * Builds a list dialog with one text entry per item to rename. Its arguments are kept in the
 * fragment's Bundle so they survive when the fragment is recreated.
 */
package app.fileops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import app.browse.FileNode;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;

import java.util.ArrayList;

public final class RenameDialogFragment extends DialogFragment{

	/**
	 * The items and names fields are package-visible and index-aligned. RenameConfirmListener
	 * reads them directly.
	 */
	@SuppressWarnings("rawtypes")
	ArrayList items;
	
	String[] names;
	private boolean useBlank;
	
	public static RenameDialogFragment newInstance(String title, @SuppressWarnings("rawtypes") ArrayList itemsToRename, FileAction action, boolean hasBlankNames){
		RenameDialogFragment frag = new RenameDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("useblank", hasBlankNames);
		args.putString("title", title);
		// The list and the action are stored as Serializable, so both must be serializable for
		// setArguments to keep them.
		args.putSerializable("list", itemsToRename);
		args.putSerializable("action", action);
		
		frag.setArguments(args);
		
		return frag;
	}
	
	@SuppressWarnings("unchecked")
	@Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

		items = (ArrayList) getArguments().getSerializable("list");
		FileAction action = (FileAction) getArguments().getSerializable("action");
		FileSlickActivity host = (FileSlickActivity)getActivity();
		String title = getArguments().getString("title");
		useBlank = getArguments().getBoolean("useblank");
		
		names = new String[items.size()];
		
		// In blank mode every box starts empty. Otherwise each box starts with the item's current
		// name.
		if (useBlank) {
			for (int i = 0; i < names.length; i++) {
				names[i] = "";
			}
		}
		else{
			for (int i = 0; i < names.length; i++) {
				FileNode item = (FileNode)items.get(i);
				names[i] = item.getName();
			}
		}
		
		LayoutInflater inflater = LayoutInflater.from(host);
		View layout = inflater.inflate(R.layout.dialog_list_text, null);
		ListView lv = (ListView)layout.findViewById(android.R.id.list);
		// This view is passed to both button listeners only so they can get a window token when
		// hiding the keyboard.
		View hack = layout.findViewById(R.id.hack);
		lv.setAdapter(new TextEntryAdapter(this));
		
		AlertDialog.Builder toReturn = new AlertDialog.Builder (getActivity());
		toReturn.setIcon(R.drawable.add_folder);
		toReturn.setTitle(title);
		toReturn.setView(layout);
		
		InputMethodManager mgr =
			    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		toReturn.setPositiveButton(getResources().getString(R.string.proceed), new RenameConfirmListener(this, host, mgr, hack, action));
		
		toReturn.setNegativeButton(getResources().getString(R.string.cancel), new HideKeyboardCancelListener(this, mgr, hack));
		
		return toReturn.create();
    }

	/**
	 * Reports whether entry pos should be skipped by the rename.
	 */
	public final boolean isUnchanged(int pos){
		// In blank mode, only an empty or all-whitespace entry counts as unchanged. Otherwise the
		// trimmed names are compared, so " a.txt " against "a.txt" counts as unchanged.
		if (useBlank)
			return (names[pos].trim().length() == 0);
		else
			return ((FileNode)items.get(pos)).getName().trim().equals(names[pos].trim());
	}

	
}
