/*
 * Creates one folder inside the service, with actionList element 0 as the parent FileNode and
 * renameList element 0 as the new name. The returned list holds exactly one entry. That entry is
 * an error string when actionList is empty, or else "Success", "FAIL", or the message of a
 * Throwable thrown by checkCancelled or makeFolder.
 */
package app.fileops;

import android.content.Context;

import app.browse.FileNode;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import java.util.ArrayList;
import java.util.List;

public final class CreateFolderAction extends FileAction {

	@Override
	public final List execute(final ArrayList actionList, final ArrayList renameList, final FileSlickService service) {
		ArrayList returnValues = new ArrayList();
		if (actionList.isEmpty()) {
			returnValues.add(service.getResources().getString(R.string.cannot_make_blank_folder));
		}
		else {
			FileNode parent = (FileNode)actionList.get(0);
			// This runs outside the try, so renameList must be non-empty whenever actionList is.
			String fileName = (String)renameList.get(0);

			try {
				FileSlickService.checkCancelled();
				boolean success = parent.makeFolder(fileName, service);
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
		}
		return returnValues;
	}

	@Override
	public final String getLabel(final Context context) {
		return context.getResources().getString(R.string.creating_folder);
	}

	@Override
	public final boolean removesSource() {
		return false;
	}

}
