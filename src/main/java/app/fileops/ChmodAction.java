/*
 * Runs a chmod through the app's busybox binary for each selected file. It returns one result
 * string per file, in the same order as the files.
 */
package app.fileops;

import android.content.Context;

import app.browse.FileNode;
import shell.CommandResult;
import shell.ShellExecutor;

import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import java.util.ArrayList;
import java.util.List;

public final class ChmodAction extends FileAction {

	@Override
	public final boolean removesSource() {
		return false;
	}

	@Override
	public final String getLabel(Context context) {
		return context.getResources().getString(R.string.modifying_permissions);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final List execute(ArrayList items, ArrayList params, FileSlickService context) {
		// The mode is left-padded with zeros and then cut to its last three digits. For example,
		// "7" becomes "0007" and then "007", "755" stays "755", and "1755" becomes "755".
		String perm = "000" + (String)params.get(0);
		perm = perm.substring(perm.length() - 3);
		//ChmodAction is used to modify permissions.
		boolean recursive = ((String)params.get(1)).equals("true");
		String loc = BusyboxInstaller.getBusyboxFile(context).getAbsolutePath();
		
		ArrayList<String> toReturn = new ArrayList<String>();
		
		// Recursion is on only when params[1] is exactly the string "true"; any other value
		// applies chmod to the named path alone.
		String rec = recursive?"-R ":"";
		
		for (Object obj : items) {
			FileNode file = (FileNode)obj;
			
			try {
				// Single-quote the path so the shell does not expand anything in it
				CommandResult out = ShellExecutor.run(
						loc + " chmod " + rec + perm + " '" + file.getPath().replace("'", "'\\''") + "'", true, null);
				// Each entry is "Success", the command's output on failure, or the exception's
				// message. The loop goes on to the next file after any failure.
				if (out.isSuccess()) {
					toReturn.add("Success");
				}
				else{
					toReturn.add(out.output);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				toReturn.add(e.getLocalizedMessage());
			}			
			
			
		}
		
		return toReturn;
	}

}
