/*
 * Copies each given FileNode to one fixed destination node. It reports progress before each item
 * and returns one result string per item, in order.
 */
package app.fileops;

import android.content.Context;

import app.browse.FileNode;

import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import java.util.ArrayList;
import java.util.List;

public final class CopyAction extends FileAction {

	private FileNode destination;
	
	public CopyAction(FileNode copyDest){
		destination = copyDest;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public final List execute(ArrayList items, @SuppressWarnings("unused") ArrayList params, FileSlickService context) {
		// The destination gets the service as its context before any copy runs.
		destination.setContext(context);
		
		ArrayList<String> toReturn = new ArrayList<String>();
		
		int spot = 0;
		
		for (Object obj : items) {
			FileNode file = (FileNode) obj;
			// Progress is the fraction of items already done, so with 4 items it reports 0, 0.25,
			// 0.5 and 0.75. It never reaches 1 inside the loop, and an empty list skips the
			// division entirely.
			context.setProgress((double) spot / (double) items.size());
			boolean flag = false;
			try {
				// Anything checkCancelled throws lands in the catch below. Its message is recorded
				// as this item's result, and the loop continues.
				FileSlickService.checkCancelled();
				flag = file.copyTo(destination, context);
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
		return context.getResources().getString(R.string.copying_files);
	}

	@Override
	public final boolean removesSource() {
		return true;
	}	
}
