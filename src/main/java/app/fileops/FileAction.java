/*
 * Base class for file operations that run inside FileSlickService. start puts the action itself
 * and both lists into an Intent as extras and starts the service. The action must therefore be
 * Serializable, and so must everything in the lists. Subclasses supply execute, which receives the
 * same two lists and returns result strings such as "Success", along with a label for the progress
 * display and whether the source is removed.
 */
package app.fileops;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.FileSlickService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class FileAction implements Serializable{
	public abstract List execute(ArrayList actionList, ArrayList renameList, FileSlickService service);
	public abstract String getLabel(Context context);
	public abstract boolean removesSource();
	
	public final void start(final ArrayList actionList, final ArrayList renameList, final FileSlickActivity activity) {
		Intent i = new Intent(activity, FileSlickService.class);
		i.putExtra("action", this);  
		i.putExtra("actionList", actionList);
		i.putExtra("renameList", renameList);
		activity.startService(i);
		
		Log.i("FileSlick", "Service started!");
	}
	
}
