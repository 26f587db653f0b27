/*
 * Builds the popup action menu for the folder being browsed and turns taps on its items into file
 * operations. showMenu stores the folder in currentFile and a fresh PopupMenu in menu, then fills
 * the menu according to FileSlickService.state.running and the activity's selection. Each item
 * carries a numeric id. onItemClick, reached through ActionMenuListener, checks that id as cmd.
 * Copy, move and delete go through SelectFilesDialogFragment, create folder and rename go through
 * RenameDialogFragment, and set permissions goes through PermissionsDialogFragment. onItemClick
 * reads currentFile and menu, so showMenu has to run first.
 */
package app.fileops;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.browse.FileNode;
import app.browse.PermissionHolder;
import fenvelor.ArchiveMenu;
import com.rc.fileslick.FileIcons;
import com.rc.fileslick.FileListAdapter;
import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;
import popup.ActionMenuListener;
import popup.MenuItem2;
import popup.PopupMenu;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Implements ActionMenuListener so that the PopupMenu built in showMenu calls back into
 * onItemClick, passing each item's id as cmd.
 */
public final class ActionMenuController implements ActionMenuListener {
	/**
	 * Holds the popup from the latest showMenu call. onItemClick removes file rows from this
	 * field, not from the menu it is passed.
	 */
	private PopupMenu menu;
	private FileSlickActivity activity;
	/**
	 * The folder the menu was opened on, kept for onItemClick. It is the destination for copy,
	 * move and create-archive, and the parent for a new folder.
	 */
	private FileNode currentFile;
	public ActionMenuController(final FileSlickActivity activity) {
		this.activity = activity;
	}
	public final void showMenu(final View view, final FileNode currentFile) {
        // Each call replaces both fields, so items from an earlier menu never carry over.
        this.currentFile = currentFile;
        this.menu = new PopupMenu(this.activity, (byte) 0);
		this.menu.setListener(this);
		
//		while the service is busy, there are a different set of choices
		if (FileSlickService.state.running) {

			// In onItemClick, id 11 clears progressSuppressed and shows the dialogs for the
			// running operation again.
			MenuItem2 showProgress = new MenuItem2();
			showProgress.setTitle(this.activity.getResources().getString(R.string.show_progress));
			showProgress.setIcon(this.activity.getResources().getDrawable(R.drawable.minimize));
			showProgress.setId(11);//show progress
			this.menu.addItem(showProgress);
			
			MenuItem2 refresh = new MenuItem2();
			refresh.setTitle(this.activity.getResources().getString(R.string.refresh));
			refresh.setIcon(this.activity.getResources().getDrawable(R.drawable.refresh));
			refresh.setId(9);//refresh
			this.menu.addItem(refresh);
			
			this.menu.show(view);
		}
		else {
			Drawable folderIcon = this.activity.getResources().getDrawable(R.drawable.add_folder);
			// The activity's shared selection, used as a raw set. Whether it is empty decides
			// between the select-all section and the selected-files section.
			TreeSet selected = this.activity.selection;

			MenuItem2 refresh = new MenuItem2();
			refresh.setTitle(this.activity.getResources().getString(R.string.refresh));
			refresh.setIcon(this.activity.getResources().getDrawable(R.drawable.refresh));
			refresh.setId(9);//refresh
			this.menu.addItem(refresh);
			
			TextView title = new TextView(this.activity);
			title.setText(this.activity.getResources().getText(R.string.folder_actions));
			this.menu.addHeader(title);
			
			MenuItem2 mkdir = new MenuItem2();
			mkdir.setTitle(this.activity.getResources().getString(R.string.create_folder));
			mkdir.setIcon(folderIcon);
			mkdir.setId(6);//makeDir
			this.menu.addItem(mkdir);
			
			// With nothing selected, select-all is the only action offered besides refresh and
			// create folder.
			if (selected.isEmpty()) {
				title = new TextView(this.activity);
				title.setText(this.activity.getResources().getText(R.string.nothing_selected));
				this.menu.addHeader(title);
				
				MenuItem2 selectAll = new MenuItem2();
				selectAll.setTitle(this.activity.getResources().getString(R.string.select_all));
				selectAll.setIcon(this.activity.getResources().getDrawable(R.drawable.list));
				selectAll.setId(7);//selectAll
				this.menu.addItem(selectAll);
			}
			else {
				title = new TextView(this.activity);
				title.setText(this.activity.getResources().getText(R.string.selected_file_actions));
				this.menu.addHeader(title);

				MenuItem2 archive = new MenuItem2();
				archive.setTitle(this.activity.getResources().getString(R.string.create_archive_here));
				archive.setIcon(this.activity.getResources().getDrawable(R.drawable.file_zipped));
				archive.setId(12);//archive here
				this.menu.addItem(archive);

				MenuItem2 cpHere = new MenuItem2();
				cpHere.setTitle(this.activity.getResources().getString(R.string.copy_selected_files_here));
				cpHere.setIcon(this.activity.getResources().getDrawable(R.drawable.copy));
				cpHere.setId(4);//copy
				this.menu.addItem(cpHere);

				MenuItem2 mvHere = new MenuItem2();
				mvHere.setTitle(this.activity.getResources().getString(R.string.move_selected_files_here));
				mvHere.setIcon(this.activity.getResources().getDrawable(R.drawable.copy));
				mvHere.setId(5);//move
				this.menu.addItem(mvHere);
				
				MenuItem2 rmfile = new MenuItem2();
				rmfile.setTitle(this.activity.getResources().getString(R.string.delete_selected_files));
				rmfile.setIcon(this.activity.getResources().getDrawable(R.drawable.clear));
				rmfile.setId(3);//deleteAll
				this.menu.addItem(rmfile);
				
				MenuItem2 rename = new MenuItem2();
				rename.setTitle(this.activity.getResources().getString(R.string.rename_selected_files));
				rename.setIcon(this.activity.getResources().getDrawable(R.drawable.rename));
				rename.setId(8);//rename
				this.menu.addItem(rename);
				
				// Whether set permissions appears depends on the type of the folder, but
				// onItemClick applies it to the selected files.
				if (currentFile instanceof PermissionHolder) {
					MenuItem2 chmod = new MenuItem2();
					chmod.setTitle(this.activity.getResources().getString(R.string.set_permissions));
					chmod.setIcon(this.activity.getResources().getDrawable(R.drawable.key));
					chmod.setId(10);//chmod
					this.menu.addItem(chmod);
				}
				
				title = new TextView(this.activity);
				title.setText(this.activity.getResources().getString(R.string.selection));
				this.menu.addHeader(title);

				MenuItem2 clear = new MenuItem2();
				clear.setTitle(this.activity.getResources().getString(R.string.clear_selection));
				clear.setIcon(this.activity.getResources().getDrawable(R.drawable.clear));
				clear.setId(2);//clear
				this.menu.addItem(clear);
				
				// Adds one checkable row per selected file, in the TreeSet's order. Each row has
				// id 1 and the FileNode as its tag, so onItemClick can hand that exact node back
				// to updateSelection.
				for (FileNode file : (TreeSet<FileNode>) selected) {
					MenuItem2 item = new MenuItem2();
					item.setTitle(file.getName());
					item.setIcon(this.activity.getResources().getDrawable(FileIcons.getIcon(file.getName())));
					item.setCheckable();
					item.setId(1);//standard file item
					item.setTag(file);
					this.menu.addItem(item);
				}
			}
			this.menu.show(view);
		}
	}
	
	@Override
	public final void onItemClick(final PopupMenu menu, final int position, final int cmd) {
		// The tapped row's file goes to updateSelection in a one-element list. Afterwards the menu
		// closes if the selection is empty; otherwise only that row leaves this.menu and the other
		// rows stay open for more taps.
		if (cmd == 1) {//standard file item
			ArrayList list = new ArrayList();
			list.add(menu.getItem(position).getTag());
			this.activity.updateSelection(list);
			if (this.activity.selection.isEmpty()) {
				menu.dismiss();
			}
			else {
				this.menu.removeItem(menu.getItem(position));
			}
		}
		if (cmd == 2) {//clear
			this.activity.updateSelection(null);
		}
		if (cmd == 3) {//delete all
			// Copying the selection gives the dialog its own list, which later selection changes
			// do not affect.
			SelectFilesDialogFragment.newInstance(
				new ArrayList(this.activity.selection), 
				this.activity.getResources().getString(R.string.confirm_delete), 
				null, 
				new DeleteAction()
			).show(this.activity.getSupportFragmentManager(), "delete");
		}

		// CopyAction receives currentFile as its destination. As with delete, the dialog works on
		// a copy of the selection.
		if (cmd == 4) {//cp here		
			SelectFilesDialogFragment.newInstance(
				new ArrayList(this.activity.selection), 
				this.activity.getResources().getString(R.string.confirm_copy), 
				null, 
				new CopyAction(this.currentFile)
			).show(this.activity.getSupportFragmentManager(), "copy");
		}

		// MoveAction moves the files into currentFile, and its removesSource returns true.
		if (cmd == 5) {//mv here
			SelectFilesDialogFragment.newInstance(
				new ArrayList(this.activity.selection), 
				this.activity.getResources().getString(R.string.confirm_move), 
				null, 
				new MoveAction(this.currentFile)
			).show(this.activity.getSupportFragmentManager(), "move");
		}
		// Files are added only when the current adapter is a FileListAdapter; with any other
		// adapter nothing is added. notifyAllAdapters is called in both cases.
		if (cmd == 7) {//select all
			ListAdapter adapter = this.activity.getCurrentAdapter();
			if (adapter instanceof FileListAdapter) {
				FileListAdapter fileListAdapter = (FileListAdapter) adapter;
				this.activity.selection.addAll(fileListAdapter.files);
			}
			this.activity.notifyAllAdapters();
		}
		// The list carries the target folder, not the selection. CreateFolderAction reads
		// actionList element 0 as the parent and renameList element 0 as the typed name.
		if (cmd == 6) {//make dir
			ArrayList list = new ArrayList();
			list.add(this.currentFile);
			
			FileAction function = new CreateFolderAction();
			RenameDialogFragment.newInstance(
				this.activity.getResources().getString(R.string.enter_folder_name), list, 
				function, true).show(this.activity.getSupportFragmentManager(), "mkdir");
		}
		
		if (cmd == 8) {//rename
			// Rename works on a snapshot of the selection, like the confirmation dialogs above.
			ArrayList list = new ArrayList(this.activity.selection);
			FileAction function = new RenameAction();
			RenameDialogFragment.newInstance(
				this.activity.getResources().getString(R.string.rename_selected_files), 
				list, 
				function, 
				false).show(this.activity.getSupportFragmentManager(), "rename");
		}
		if (cmd == 9) {//refresh view
			this.activity.reloadAll();
		}
		if (cmd == 10) {//chmod
			// The copied selection travels under the "list" key, which PermissionsDialogFragment
			// reads back in onCreateDialog.
			ArrayList list = new ArrayList(this.activity.selection);
			PermissionsDialogFragment fragment = new PermissionsDialogFragment();
			Bundle arguments = new Bundle();
			arguments.putSerializable("list", list);
			fragment.setArguments(arguments);
			
			fragment.show(this.activity.getSupportFragmentManager(), "permissions");
		}
		if (cmd == 11) {//show progress
			// Clears the flag that MinimizeClickListener sets, then shows the dialogs for the
			// service's shared state.
			this.activity.progressSuppressed = false;
			this.activity.showDialogs(FileSlickService.state);
		}
		if (cmd == 12) {//create archive here
			// The archive menu is anchored to the activity's actionsButton, not to the view
			// showMenu received, and it targets currentFile.
			ArchiveMenu.showArchiveMenu(this.activity, this.activity.actionsButton, this.currentFile);
		}
	}

}
