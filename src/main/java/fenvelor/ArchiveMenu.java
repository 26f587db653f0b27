/*
 * Builds the "create archive here" popup anchored to a view, with one item for each supported
 * format. Each item uses the zipped-file icon and a title made of the format prefix plus the
 * localized word for archive. The menu only carries item ids; ArchiveFormatListener handles the
 * click and gets the entry to use as the target folder.
 */
package fenvelor;

import android.view.View;
import android.widget.TextView;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;

import app.browse.FileNode;
import popup.MenuItem2;
import popup.PopupMenu;

/** Popup menu for archive selection*/
public final class ArchiveMenu {
    
    public static void showArchiveMenu(
            FileSlickActivity activity, View anchor, FileNode entry) {
        
        // ArchiveFormatListener reads the clicked item's id, 1 to 4, as zip, tar, tar.gz and tar.bz2.
        PopupMenu context = new PopupMenu (activity, (byte) 0);
        TextView title = new TextView(activity);
        title.setText(R.string.create_archive_here);
        context.addHeader(title);
        
        final MenuItem2 zip = new MenuItem2();
        zip.setTitle("ZIP-"+activity.getResources().getString(R.string.archive));
        zip.setIcon(activity.getResources().getDrawable(
            R.drawable.file_zipped));
        // Id 1 must stay in step with the zip branches in ArchiveFormatListener, ArchiveRunner and
        // ArchiveWriteEntry.
        zip.setId(1);
        context.addItem (zip);
        
        MenuItem2 tar = new MenuItem2();
        tar.setTitle("TAR-"+activity.getResources().getString(R.string.archive));
        tar.setIcon(activity.getResources().getDrawable(
            R.drawable.file_zipped));
        // Id 2 is plain tar everywhere it is read.
        tar.setId(2);
        context.addItem(tar);
        
        MenuItem2 targz = new MenuItem2();
        targz.setTitle("TAR.GZ-"+activity.getResources().getString(R.string.archive));
        targz.setIcon(activity.getResources().getDrawable(
            R.drawable.file_zipped));
        // Id 3 is tar wrapped in gzip in ArchiveRunner.
        targz.setId(3);
        context.addItem(targz);
        
        MenuItem2 tarbzip2 = new MenuItem2();
        tarbzip2.setTitle(
            "TAR.BZ2-"+activity.getResources().getString(R.string.archive));
        tarbzip2.setIcon(activity.getResources().getDrawable(
            R.drawable.file_zipped));
        // Id 4 is tar wrapped in bzip2 in ArchiveRunner.
        tarbzip2.setId(4);
        context.addItem(tarbzip2);
        
        // The entry given here becomes the folder the new archive is written into.
        context.setListener(new ArchiveFormatListener(activity, entry));
        context.show(anchor);
    }
    
}
