/*
 * Builds the popup that controls how file lists are ordered and decorated, and applies the user's
 * pick. Folder placement, sort direction and overlay choice live in static fields shared by every
 * instance, while the chosen sort comparator is stored on the activity through setComparator. Item
 * ids double as stored values: placements 5, 6 and 7 and directions 11 and 12 go straight into
 * folderMode and sortDirection. Every sort, placement or direction pick is followed by rescanAll
 * on the activity. The overlay entry opens a second popup whose picks go to SortChoiceListener
 * instead of back here.
 */
package com.rc.fileslick;

import android.view.View;
import android.widget.TextView;

import app.browse.FileNode;
import popup.ActionMenuListener;
import popup.MenuItem2;
import popup.PopupMenu;

import java.util.Comparator;

public final class SortMenuController implements ActionMenuListener
{
	private FileSlickActivity activity;
	private PopupMenu menu;

	/**
	 * Both start at 0 until a menu pick sets them, so at first no placement or direction item is
	 * ticked; compareFiles treats 0 the same as 7.
	 */
	public static int folderMode, sortDirection;
	
	/**
	 * Id of the entry that opens the overlay submenu, kept apart from the ids 1 to 13 that this
	 * menu handles itself.
	 */
	private static int overlayMenuId = 20;	
	/**
	 * Ids of the overlay submenu items; overlayMode holds one of them.
	 */
	public static int noOverlayId = 21, fileSizeOverlayId = 22, dateOverlayId = 23;
	public static int overlayMode = SortMenuController.noOverlayId;
	
	/**
	 * Each comparator is one shared instance. showSortMenu ticks an item by testing
	 * activity.comparator against these with ==, so passing a fresh instance to setComparator
	 * would leave no sort item ticked.
	 */
	public static final Comparator pathComparator= new PathComparator();
	public static final Comparator alphaComparator = new NameComparator();
	private static Comparator lastModifiedComparator = new DateComparator();
	private static Comparator fileSizeComparator = new SizeComparator();
	private static Comparator extensionComparator = new FolderFirstNameComparator();
	
	/**
	 * Orders only by whether each node is a directory. It returns 0 when both nodes are folders,
	 * both are files, or folderMode is neither 5 nor 6, which leaves the ordering to some other
	 * key. Example: a folder against a file gives -1 with folderMode 5, 1 with folderMode 6, and 0
	 * with 7.
	 */
	public static int compareFiles(FileNode file1, FileNode file2)
	{
	    if (folderMode == 5)
	    {
	        //folders first
	        if (file1.isDirectory() && !file2.isDirectory())
	            return -1;
	        
	        if (file2.isDirectory() && !file1.isDirectory())
	            return 1;
	    }
	    if (folderMode == 6)
	    {
	        //folders last
	        if (file1.isDirectory() && !file2.isDirectory())
	            return 1;
	        
	        if (file2.isDirectory() && !file1.isDirectory())
	            return -1;
	    }
	    return 0;
	}
    
    public SortMenuController(FileSlickActivity activity)
    {
    	this.activity = activity;
    }

	/**
	 * Builds a new PopupMenu on every call, with four groups, each under a header: folder
	 * placement, sort key, direction and overlays.
	 */
	public final void showSortMenu(View anchor)
	{
		menu = new PopupMenu(activity, (byte) 0);

		MenuItem2 item;
		
		TextView tv_folders = new TextView(activity);
		tv_folders.setText(activity.getResources().getString(R.string.folders));
		menu.addHeader(tv_folders);
		
		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.folders_top));
		// Each tick is read from the current static value, so reopening the menu shows the last
		// pick.
		item.setChecked(folderMode == 5);
		item.setIcon(activity.getResources().getDrawable(R.drawable.list));
		item.setId(5);
		menu.addItem(item);

		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.folders_in_files));
		item.setChecked(folderMode == 7);
		item.setIcon(activity.getResources().getDrawable(R.drawable.list));
		item.setId(7);
		menu.addItem(item);
		
		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.folders_bottom));
		item.setChecked(folderMode == 6);
		item.setIcon(activity.getResources().getDrawable(R.drawable.list));
		item.setId(6);
		menu.addItem(item);

		TextView tv_sorts = new TextView(activity);
		tv_sorts.setText(activity.getResources().getString(R.string.sorts));
		menu.addHeader(tv_sorts);
	
		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.alpha_sort));
		// The sort key is ticked by identity against the activity's current comparator.
		item.setChecked(activity.comparator == alphaComparator);
		item.setIcon(activity.getResources().getDrawable(R.drawable.sort));
		item.setId(1);
		menu.addItem(item);
		
		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.last_modified_sort));
		item.setChecked(activity.comparator == lastModifiedComparator);
		item.setIcon(activity.getResources().getDrawable(R.drawable.sort));
		item.setId(2);
		menu.addItem(item);
		
		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.file_size_sort));
		item.setChecked(activity.comparator == fileSizeComparator);
		item.setIcon(activity.getResources().getDrawable(R.drawable.sort));
		item.setId(8);
		menu.addItem(item);
		
		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.file_extension_sort));
		item.setChecked(activity.comparator == extensionComparator);
		item.setIcon(activity.getResources().getDrawable(R.drawable.sort));
		item.setId(13);
		menu.addItem(item);	

		TextView tv_sortsdirection = new TextView(activity);
		tv_sortsdirection.setText(activity.getResources().getString(R.string.sort_direction));
		menu.addHeader(tv_sortsdirection);
		
		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.ascending));
		item.setChecked(sortDirection == 11);
		item.setIcon(activity.getResources().getDrawable(R.drawable.ascending));
		item.setId(11);
		menu.addItem(item);
	
		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.descending));
		item.setChecked(sortDirection == 12);
		item.setIcon(activity.getResources().getDrawable(R.drawable.descending));
		item.setId(12);
		menu.addItem(item);
		
		TextView tv_overlays = new TextView(activity);
		tv_overlays.setText(activity.getResources().getString(R.string.overlays));
		menu.addHeader(tv_overlays);
		
		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.overlay_menu));
		item.setIcon(activity.getResources().getDrawable(R.drawable.overlay));
		// This entry has no checked state; it only opens the overlay submenu.
		item.setId(overlayMenuId);
		menu.addItem(item);

		// Picks come back to onItemClick with the chosen item's id.
		menu.setListener(this);
		menu.show(anchor);		
	}

    /**
     * Dispatches on the id alone and ignores position. The ids never overlap, so at most one
     * branch runs per click. Each sort-key branch swaps the comparator before it calls rescanAll
     * on the activity.
     */
    @Override
    public final void onItemClick(PopupMenu source, int position, int id)
	{
        if (id == 1)
		{
			activity.setComparator(alphaComparator);
            activity.rescanAll();
		}
		if (id == 2)
		{
			activity.setComparator(lastModifiedComparator);
            activity.rescanAll();
		}	
		if (id == 8)
		{
			activity.setComparator(fileSizeComparator);
            activity.rescanAll();
		}
		if (id == 13)
		{
		    activity.setComparator(extensionComparator);
		    activity.rescanAll();
		}
		// The id itself becomes the stored mode, which is why the items use 5, 6 and 7 and
		// compareFiles tests those same numbers.
		if (id == 5 || id == 6 || id == 7)
		{
			folderMode = id;
            activity.rescanAll();
		}
		// Likewise, 11 or 12 is stored as the direction.
		if (id == 11 || id == 12)
		{
			sortDirection = id;
            activity.rescanAll();
		}
		if (id == overlayMenuId)
		{
			// The submenu is anchored on the activity's titleText view, not on the view this menu
			// was shown from.
			showOverlayMenu(activity, activity.titleText);
		}
	}

	/**
	 * The choice from this menu goes to SortChoiceListener, not to onItemClick, so overlay ids
	 * are handled there.
	 */
	static void showOverlayMenu(FileSlickActivity activity, View anchor)
	{
		// Static and given the activity explicitly, so it needs no SortMenuController instance; it
		// builds its own PopupMenu and leaves the menu field untouched.
		PopupMenu menu = new PopupMenu(activity, (byte) 0);

		TextView tv = new TextView(activity);
		tv.setText(R.string.overlays);		
		menu.addHeader(tv);

		MenuItem2 item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.filesize_overlay));
		// When overlayMode holds one of the three ids, exactly one of the items below is ticked.
		item.setChecked(overlayMode == fileSizeOverlayId);
		item.setIcon(activity.getResources().getDrawable(R.drawable.overlay));
		item.setId(fileSizeOverlayId);
		menu.addItem(item);

		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.date_modified_overlay));
		item.setChecked(overlayMode == dateOverlayId);
		item.setIcon(activity.getResources().getDrawable(R.drawable.overlay));
		item.setId(dateOverlayId);
		menu.addItem(item);

		item = new MenuItem2();
		item.setTitle(activity.getResources().getString(R.string.no_overlay));
		item.setChecked(overlayMode == noOverlayId);
		item.setIcon(activity.getResources().getDrawable(R.drawable.overlay));
		item.setId(noOverlayId);
		menu.addItem(item);
		
		// A new SortChoiceListener is bound to the activity for each menu shown.
		menu.setListener(new SortChoiceListener(activity));
		menu.show(anchor);
	}	
}
