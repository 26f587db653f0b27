/*
 * Renames each FileNode to the name at the same index in params. It reports progress and returns
 * one result string per item.
 */
package app.fileops;

import android.content.Context;

import app.browse.FileNode;

import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import java.util.ArrayList;
import java.util.List;

public final class RenameAction extends FileAction {
	
	@SuppressWarnings("rawtypes")
	@Override
	public final List execute(ArrayList items, ArrayList params, FileSlickService context) {
		
		ArrayList<String> toReturn = new ArrayList<String>();
		
		for (int i = 0; i < items.size(); i++) {
			// Progress is i / size, so 2 items report 0 and then 0.5.
			context.setProgress((double) i / (double) items.size());
			
			FileNode item = (FileNode)items.get(i);
			// The params list must be at least as long as items, because the new name for item i
			// is params[i].
			String to = (String)params.get(i);
			
			try {
				FileSlickService.checkCancelled();
				boolean flag = item.rename(to, context);
				if (flag) {
					toReturn.add("Success");
				}
				else{
					toReturn.add("FAIL");
				}
			} catch (Throwable e) {
				e.printStackTrace();
				toReturn.add(e.getLocalizedMessage());
			}			
		}
				
		return toReturn;
	}
	
	@Override
	public final String getLabel(Context context){
		return context.getResources().getString(R.string.renaming_files);
	}

	@Override
	public final boolean removesSource() {
		return false;
	}
}
