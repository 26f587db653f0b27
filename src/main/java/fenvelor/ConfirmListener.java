/*
 * Positive-button handler that reads the archive name as typed at click time and starts the
 * prepared action on the dialog's selected items.
 */
package fenvelor;

import android.content.DialogInterface;
import android.widget.EditText;

import com.rc.fileslick.FileSlickActivity;

import app.fileops.FileAction;

import java.util.ArrayList;

/** Starts the action with the entered archive name*/
final class ConfirmListener implements DialogInterface.OnClickListener {
    
    private ArchiveNameDialog owner;
    private final EditText nameInput;
    private final FileAction task;
    private final FileSlickActivity activity;
    
    ConfirmListener(
        ArchiveNameDialog owner, EditText nameInput, FileAction task,
        FileSlickActivity activity) {
        
        this.owner = owner;
        this.nameInput = nameInput;
        this.task = task;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dlgInterface, int i) {
        // The name travels as the first parameter, which CreateArchiveTask.execute reads as
        // archiveName.
        final ArrayList params = new ArrayList();
        params.add(nameInput.getText().toString());
        task.start(owner.selectedItems, params, activity);
    }
}
