/*
 * Shows a dialog that cannot be cancelled and asks the user for one line of text. The prompt comes
 * from the shared FileSlickService.state.question, and the Proceed button sends the answer back
 * through TextConfirmListener.
 */
package app.fileops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

public final class AskTextDialogFragment extends DialogFragment{

	@Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ask_text, null);
		
		TextView label = (TextView)layout.findViewById(R.id.question);
		EditText ansbox = (EditText)layout.findViewById(R.id.answer);
		
		// The prompt is read from shared service state each time the dialog is built, so that
		// question must be set before this fragment is shown.
		label.setText(FileSlickService.state.question.prompt);
		
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The dialog cannot be cancelled, so Back or a touch outside it cannot close it. It can
		// only close through the Proceed button, which always delivers an answer.
		setCancelable(false);		
		builder.setView(layout);
		
		// The listener holds the EditText, so it reads the text only when the button is tapped,
		// not when the dialog is built.
		builder.setPositiveButton(R.string.proceed, new TextConfirmListener(this, ansbox));
		
		// Create the AlertDialog object and return it
		return builder.create();
    }

	@Override
	public final void onDismiss(DialogInterface di){
		super.onDismiss(di);
		
		FileSlickActivity host = (FileSlickActivity) getActivity();
		// This clears the activity's reference to the dialog after any dismissal. getActivity()
		// returns null once the fragment is detached, so the null check skips the update in that
		// case.
		if (host != null)host.askTextFragment = null;
	}
	
}
