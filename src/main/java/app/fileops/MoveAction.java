/*
 * Moves each FileNode in actionList into the target folder given at construction, running inside
 * the service. It collects one result string per file: "Success", "FAIL", or the message of a
 * thrown Throwable. A failure on one file does not stop the rest.
 */
package app.fileops;

import android.content.Context;

import app.browse.FileNode;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import java.util.ArrayList;
import java.util.List;

public final class MoveAction extends FileAction {
	private FileNode target;
	
	
	public MoveAction(final FileNode target) {
		this.target = target;
	}
	
	@Override
	public final List execute(final ArrayList actionList, final ArrayList renameList, final FileSlickService service) {
		// The target gets the service as its context before any file is moved.
		this.target.setContext(service);
		ArrayList returnValues = new ArrayList();
		int i = 0;
		for (FileNode file : (ArrayList<FileNode>)actionList) {
			// Reports the share already done before each file, so four files give 0, 0.25, 0.5 and
			// 0.75; this loop never reports 1.
			service.setProgress((double)i/actionList.size());
			try {
				FileSlickService.checkCancelled();
				boolean success = file.moveTo(this.target, service);
				if (success) {
					returnValues.add("Success");
				}
				else {
					returnValues.add("FAIL");
				}
			} catch (Throwable e) {
				e.printStackTrace();
				returnValues.add(e.getLocalizedMessage());
			}
			i++;
		}
		return returnValues;
	}

	@Override
	public final String getLabel(final Context context) {
		return context.getResources().getString(R.string.moving_files);
	}

	@Override
	public final boolean removesSource() {
		return true;
	}

}
