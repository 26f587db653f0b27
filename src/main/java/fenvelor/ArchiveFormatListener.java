/*
 * Reacts to a format choice in the archive popup. It builds a default archive name from the
 * selection or the target folder and adds the format's extension. It then opens ArchiveNameDialog
 * and passes the name, a title, the selection and a CreateArchiveTask for that format through the
 * dialog's argument Bundle.
 */
package fenvelor;

import android.os.Bundle;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;

import app.browse.FileNode;
import app.fileops.FileAction;
import popup.ActionMenuListener;
import popup.PopupMenu;

import java.util.ArrayList;

/** Archive selection invoker*/
final class ArchiveFormatListener implements ActionMenuListener {
    
    private final FileSlickActivity activity;
    private final FileNode entry;
    
    ArchiveFormatListener(FileSlickActivity activity, FileNode entry) {
        this.activity = activity;
        this.entry = entry;
    }
    
    @Override
    public final void onItemClick(PopupMenu menu, int position, int itemId) {
        
        // Copies the activity's selection, so later changes to the selection don't alter the list
        // handed to the dialog.
        final ArrayList items = new ArrayList(activity.selection);
        
        // automatic name for zip
        String curName = null;
        // A single selected item names the archive; with several items, or none, the target
        // folder's name is used.
        if (items.size() == 1) {
            curName = ((FileNode)items.get(0)).getName();
        }
        else {
            curName = entry.getName();
        }
        // get rid of forward slashes
        curName = curName.replaceAll("/", "");
        
        // e.g. "photos" with item id 3 becomes "photos.tar.gz"; any other id adds no
        // extension.
        if (itemId == 1) {
            curName = curName + ".zip";
        }
        else if (itemId == 2) {
            curName = curName + ".tar";
        }
        else if (itemId == 3) {
            curName = curName + ".tar.gz";
        }
        else if (itemId == 4) {
            curName = curName + ".tar.bz2";
        }
        
        final String title = activity.getResources().
            getString(R.string.enter_archive_name);
        // The item id is passed on as the format code.
        final FileAction operation = new CreateArchiveTask(entry, itemId);
        
        // The Bundle keys set below are the ones ArchiveNameDialog reads back, so both sides must
        // change together.
        final ArchiveNameDialog dialog = new ArchiveNameDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("curName", curName);
        bundle.putString("title", title);
        bundle.putSerializable("list", items);
        bundle.putSerializable("action", operation);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "archivename");
    }
    
}
