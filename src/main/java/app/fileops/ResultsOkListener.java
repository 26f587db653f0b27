package app.fileops;

import android.content.DialogInterface;

import app.browse.FileNode;

import com.rc.fileslick.BrowseState;
import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.FileSlickService;

import java.util.ArrayList;

final class ResultsOkListener implements DialogInterface.OnClickListener {
	
	private ResultsDialogFragment dialog;
	
	ResultsOkListener(ResultsDialogFragment fragment){
		dialog = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		FileSlickActivity host = (FileSlickActivity) dialog.getActivity();
		
		// getActivity() is null once the fragment is detached. The dialog is still dismissed in
		// that case.
		if (host != null) {
			BrowseState state = FileSlickService.state;
			
			int total = state.files.size();
			ArrayList<FileNode> toPass = new ArrayList<FileNode>();
			
			// result is read at the same index as files, so it must be at least as long. Only
			// results exactly equal to "Success" are handed on.
			for (int i = 0; i < total; i++) {
				
				if ("Success".equals(state.result.get(i))) {
					toPass.add((FileNode) state.files.get(i));
				}
				
			}
			
			host.updateSelection(toPass);
		}

		dialogInterface.dismiss();
		
		  
	}
}
