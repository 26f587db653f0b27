/*
 * Base type for a browsable file or folder, whatever store backs it. Subclasses supply name, path,
 * size, children, streams and the copy, move, rename and delete operations, and this class builds
 * tree walks on top of them. applyRecursive, accumulateStats, search and collectSmallFiles all
 * descend through getChildren, so their cost and failures depend on the subclass. Equality is by
 * path, and the thumbnail is looked up in the shared image cache by that same path.
 */
package app.browse;

import android.content.Context;
import android.graphics.Bitmap;

import archive.ArchiveException;

import com.rc.fileslick.ActivityClickHandler;
import com.rc.fileslick.ImageCache;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.FlagHolder;

import app.errors.ObexIOException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;
import app.errors.NotFoundException;
import app.errors.ObexProtocolException;

public abstract class FileNode implements Serializable {

	/**
	 * Marked transient, so it is not serialized with the node; setContext sets it again, for
	 * example after a node is deserialized.
	 */
	transient Context context;
	
	public abstract String getName();
	public abstract String getPath();
	public abstract long getTime();
	public abstract boolean isDirectory();
	public abstract Bitmap getIcon();
	public abstract long getSize();
	public abstract List getChildren() throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, SAXException, ArchiveException;
	public abstract void refresh() throws IOException;
	public abstract EntryStream openStream();
	public abstract boolean canSearchContents();
	public abstract boolean hasMenu();
	public abstract boolean isRemote();
	public abstract ActivityClickHandler getMenuHandler();
	
	public abstract boolean copyInto(FileNode source, List path, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, ConnectException, LoginException, CancelledException;
	
	public abstract boolean copyTo(FileNode target, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, SAXException, ArchiveException;
	// Renames this entry to name within its own folder (RenameAction calls this).
	public abstract boolean rename(String name, FileSlickService service) throws IOException, ConnectException, LoginException;
	// Makes a folder called name inside this folder (CreateFolderAction calls this).
	public abstract boolean makeFolder(String name, FileSlickService service) throws IOException, ConnectException, LoginException, SAXException;
	public abstract boolean moveTo(FileNode target, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, SAXException, ArchiveException;
	public abstract boolean delete(FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, SAXException, ArchiveException;
	
	public FileNode(Context context) {
		this.context = context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public final Bitmap getThumbnail() {
		ImageCache bitmapCache = ImageCache.getInstance();
		return bitmapCache.getBitmap(getPath());
	}
	
	/**
	 * Copies a tree by handing each file to dest.copyInto together with the names of the folders
	 * from the starting node down to the file's parent. Example: starting at folder "a" that holds
	 * "b/f.txt", with an empty path, calls copyInto(f.txt, ["a", "b"]). A failed child makes the
	 * result false, but the walk goes on; cancellation is checked once per node.
	 */
	public final boolean applyRecursive(FileNode source, List path, FileNode dest, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, SAXException, ArchiveException {
		FileSlickService.checkCancelled(); 
		if(source.isDirectory()) {
			// A new list is made per level so sibling folders never see each other's names.
			List path2 = new ArrayList(path);
			path2.add(source.getName());
			List children = source.getChildren();
			boolean success = true;
			for(int i = 0; i < children.size(); i++) {
				FileNode node2 = (FileNode) children.get(i);
				if(!applyRecursive(node2, path2, dest, service))
					success = false;
			}
			return success;
		}
		else {
			return dest.copyInto(source, path, service);
		}
	}
	
	/**
	 * Counts only files: a folder adds nothing itself, and an error while listing its children is
	 * printed and that subtree left out.
	 */
	public void accumulateStats(FileMetrics stats) {
		if(isDirectory()) {
			try {
                FileSlickService.checkCancelled();
				List children = getChildren();
				for(int i=0; i<children.size(); i++) {
					FileNode child = (FileNode) children.get(i);
					child.accumulateStats(stats);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}	
		} else {
			stats.count++;
			stats.totalBytes += getSize();
		}
	}
	
	/**
	 * Walks depth-first and adds every node whose name contains query, ignoring case. The limit
	 * check runs before a node adds itself, so with resultLimit 10 the list can reach 11 before
	 * further calls return early. The listener is reset on each match and given each folder's name
	 * as it is entered. Errors in a subtree are printed and that subtree is skipped.
	 */
	public final void search(List results, String query, FlagHolder cancelled, int resultLimit, Callback listener) {
		if(cancelled.enabled == true)
			return;
		
		if(results.size() > resultLimit)
			return;
		
		if(getName().toLowerCase().contains(query.toLowerCase())) {
			results.add(this);
			listener.reset();
		}
		
		if(isDirectory()) {
			listener.setValue(getName());
			try {
				List children = getChildren();
				if(children == null)
					return;
				for(int i=0; i < children.size(); i++) {
					FileNode child = (FileNode) children.get(i);
					child.search(results, query, cancelled, resultLimit, listener);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks one level down only: subfolders go into children for the caller to walk next, and
	 * files larger than zero and below sizeThreshold go into results. Called on a file, the node
	 * itself is added when it is below the threshold, here with no lower bound on size.
	 */
	public final void collectSmallFiles(List results, List children, long sizeThreshold) {
		if(isDirectory()) {
			try {
				List children2 = getChildren();
				if(children2 == null)
					return;
				for(int i=0; i < children2.size(); i++) {
					FileNode child = (FileNode) children2.get(i);
					if(child.isDirectory())
						children.add(child);
					else if(child.getSize() < sizeThreshold && child.getSize() > 0) {
						results.add(child);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			if(getSize() < sizeThreshold) {
				results.add(this);
			}
		}
	}
	
	/**
	 * Two nodes are equal when their paths are equal, whatever their subclasses; anything that is
	 * not a FileNode falls back to identity.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof FileNode) {
			FileNode node = (FileNode) obj;
			return getPath().equals(node.getPath());
		}
		

		return super.equals(obj);
	}
}
