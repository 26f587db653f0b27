/*
 * Deletes each given FileNode in turn. It reports progress before each item and returns "Success",
 * "FAIL" or an exception message for every item, in order.
 */
package app.fileops;

import android.content.Context;

import app.browse.FileNode;

import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import java.util.ArrayList;
import java.util.List;

public final class DeleteAction extends FileAction {	
	
	@SuppressWarnings("rawtypes")
	@Override
	public final List execute(ArrayList items, @SuppressWarnings("unused") ArrayList params, FileSlickService context) {
		ArrayList<String> toReturn = new ArrayList<String>();
		
		int spot = 0;
		
		for (Object obj : items) {
			// Progress is items done over the total. For example, with 5 items it reports 0, 0.2,
			// 0.4, 0.6 and 0.8.
			context.setProgress((double) spot / (double) items.size());
			
			FileNode to = (FileNode)obj;
			
			try {
				// A throw here is caught like any other error, so it becomes this item's result
				// string.
				FileSlickService.checkCancelled();
				boolean flag = to.delete(context);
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
			
			spot++;
		}
		
		return toReturn;
	}

	@Override
	public final String getLabel(Context context){
		return context.getResources().getString(R.string.deleting_files);
	}

	@Override
	public final boolean removesSource() {
		return false;
	}
}
