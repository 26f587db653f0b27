/*
 * Shows a checklist of files, all checked at the start, so the user can drop some before a
 * FileAction runs. The boolean array built here is shared by CheckChangeListener, which writes
 * each tap into it, and ConfirmSelectionListener, which reads it to pick the files passed to
 * action.start.
 */
package app.fileops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import app.browse.FileNode;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;

import java.util.ArrayList;

public final class SelectFilesDialogFragment extends DialogFragment {

	/**
	 * The list, action and params go into the argument Bundle. They must therefore be
	 * Serializable, and they come back when the fragment is recreated.
	 */
	static SelectFilesDialogFragment newInstance(@SuppressWarnings("rawtypes") ArrayList itemlist, String title, @SuppressWarnings("rawtypes") ArrayList parameters, FileAction action){
		
		SelectFilesDialogFragment toReturn = new SelectFilesDialogFragment();
		Bundle b = new Bundle();
		b.putSerializable("list", itemlist);
		b.putString("title", title);
		b.putSerializable("action", action);
		b.putSerializable("params", parameters);
		
		toReturn.setArguments(b);
		
		return toReturn;
	}
	
    @SuppressWarnings("unchecked")
	@Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	// The list's elements are cast to FileNode, so every entry must be a FileNode.
    	ArrayList<FileNode> entries = (ArrayList<FileNode>) getArguments().getSerializable("list");
    	
    	//The title
    	String title = getArguments().getString("title");
    	
    	FileSlickActivity activity = (FileSlickActivity)getActivity();
    	
    	FileAction action = (FileAction)getArguments().getSerializable("action");
    	// The params are passed through untouched to the action on Proceed.
    	ArrayList params = (ArrayList)getArguments().getSerializable("params");
    	
    	
    	CharSequence[] items = new CharSequence[entries.size()];
    	// This single array backs the checkboxes shown on screen, the tap listener and the confirm
    	// listener. Because they all share it, a tap changes what Proceed sends.
    	boolean[] checked = new boolean[entries.size()];
    	
    	for (int i = 0; i < entries.size(); i++) {
			items[i] = entries.get(i).getName();
			// Every entry starts selected, so tapping Proceed without changes passes the full
			// list.
			checked[i] = true;
		}
    	
    	
        
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        
               .setIcon(R.drawable.status_warning)
               .setTitle(title)
               .setMultiChoiceItems(items, checked, new CheckChangeListener(this, checked))
               .setPositiveButton(getResources().getText(R.string.proceed), new ConfirmSelectionListener(this, entries, checked, action, params, activity))
               .setNegativeButton(getResources().getText(R.string.cancel), new CancelSelectionListener(this));
        
        return builder.create();
        
    }

    
}
