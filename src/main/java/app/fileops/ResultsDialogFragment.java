package app.fileops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rc.fileslick.BrowseState;
import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

public final class ResultsDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Use the Builder class for convenient dialog construction
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	
    	BrowseState state = FileSlickService.state;
    	
    	int total = state.result.size();
    	
    	boolean allSuccess = true;
    	
    	// Every result counts, also one without a file. With no results, allSuccess stays true
    	// and the success title is shown.
    	for (int i = 0; i < total; i++) {
			
    		// Once one result is not "Success", allSuccess stays false.
    		allSuccess = "Success".equals(state.result.get(i))?allSuccess:false;
    	}
    	
    	if (allSuccess) {
    		builder.setIcon(R.drawable.selected);
    		builder.setTitle(getResources().getString(R.string.all_success));
		}
    	else{
    		builder.setIcon(R.drawable.clear);
    		builder.setTitle(getResources().getString(R.string.some_errors));
    	}
    	
    	ListView view = new ListView(getActivity());
    	// A transparent cache hint stops the list from drawing a solid background while it
    	// scrolls.
    	view.setCacheColorHint(Color.TRANSPARENT);
    	
    	ListAdapter adapter = new ResultsAdapter(this);
    	
    	view.setAdapter(adapter);
    	
    	builder.setView(view);
    	
    	// Add action buttons
    	builder.setNeutralButton("OK", new ResultsOkListener(this));
    	
    	// Create the AlertDialog object and return it
    	return builder.create();
    }

	@Override
	public final void onDismiss(DialogInterface di){
		super.onDismiss(di);
		// Every dismissal clears the finished flag in shared state and clears the activity's reference
		// to this dialog.
		FileSlickService.state.finished = false;
		FileSlickActivity host = (FileSlickActivity) getActivity();
		if (host != null)host.resultsFragment = null;
	}
	
    
}
