/*
 * Asks whether to overwrite a file that already exists, using a dialog with four custom buttons
 * and no way to cancel. Each button has its own listener, which closes the dialog and sends a
 * different number to FileSlickService.answerOverwrite.
 */
package app.fileops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

public final class ReplaceDialogFragment extends DialogFragment {
	
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
    	
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ask_replace, null);
    	
		TextView filename = (TextView)layout.findViewById(R.id.filename);
        
		Button yes = (Button)layout.findViewById(R.id.replace_yes);
		Button no = (Button)layout.findViewById(R.id.replace_no);
		Button yesall = (Button)layout.findViewById(R.id.replace_yes_all);
		Button noall = (Button)layout.findViewById(R.id.replace_no_all);
		
        // The name shown is read once, from the shared state, when the dialog is created.
        filename.setText(FileSlickService.state.overwrite.pendingName);
    	
        // These are plain view buttons rather than AlertDialog buttons, so each listener must
        // dismiss the dialog itself.
        yes.setOnClickListener(new ReplaceYesListener(this));
        no.setOnClickListener(new ReplaceNoListener(this));
        yesall.setOnClickListener(new ReplaceYesAllListener(this));
        noall.setOnClickListener(new ReplaceNoAllListener(this));
        
    	// Use the Builder class for convenient dialog construction
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	// The dialog is not cancelable, so the only way out is one of the four buttons, each of
    	// which sends an answer.
    	setCancelable(false);
    	
    	builder.setView(layout);
    	
    	
    	// Create the AlertDialog object and return it
    	return builder.create();
    }
    
	@Override
	public final void onDismiss(DialogInterface di){
		super.onDismiss(di);
		FileSlickActivity host = (FileSlickActivity) getActivity();
		// When the fragment is detached, getActivity() is null and the activity's reference is
		// left alone.
		if (host != null)host.replaceFragment = null;
	}
	
}
