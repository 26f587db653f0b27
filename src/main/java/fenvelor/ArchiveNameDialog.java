/*
 * Dialog fragment that lets the user edit the proposed archive name and then either starts the
 * prepared archive action or dismisses. It takes everything from the arguments Bundle that
 * ArchiveFormatListener fills, under the keys curName, title, list and action.
 */
package fenvelor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;

import app.fileops.FileAction;

import java.util.ArrayList;

/** Dialog fragment asking for the name of the archive
to create*/
public final class ArchiveNameDialog extends DialogFragment {
    
    /**
     * Kept on the fragment so ConfirmListener can pass it to the action; it stays null until
     * onCreateDialog runs.
     */
    ArrayList selectedItems;
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        
        selectedItems =
            (ArrayList)getArguments().getSerializable("list");
        
        final FileAction operation =
            (FileAction)getArguments().getSerializable("action");
        // The cast assumes the hosting activity is a FileSlickActivity.
        final FileSlickActivity context =
            (FileSlickActivity)getActivity();
        
        final String title = getArguments().getString("title");
        final String curName = getArguments().getString("curName");
        final EditText text = new EditText(getActivity());
        text.setText(curName);
        
        final AlertDialog.Builder builder =
            new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.file_zipped);
        builder.setTitle(title);
        builder.setView(text);
        
        // The listener gets the text field itself, so the name is read when Proceed is pressed,
        // edits included.
        builder.setPositiveButton(
            getResources().getString(R.string.proceed),
            new ConfirmListener(this, text, operation, context));
        
        builder.setNegativeButton(
            getResources().getString(R.string.cancel),
            new CancelListener(this));
        
        return builder.create();
    }
    
}
