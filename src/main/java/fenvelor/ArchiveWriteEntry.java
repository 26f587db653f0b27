package fenvelor;

import android.content.Context;
import android.graphics.Bitmap;

import com.rc.fileslick.ActivityClickHandler;
import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.FileSlickService;

import app.browse.EntryStream;
import app.browse.FileNode;
import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;

import archive.ArchiveEntry;
import tar.TarItem;

import org.apache.commons.compress.archivers.tar.TarConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import zip.ZipArchiveEntry;

/** Pseudo file node: every file copied into it is written as an entry
of the archive being created, its data is read from the pipe.*/
final class ArchiveWriteEntry extends FileNode {
    
    /**
     * Source of the shared state: format, archiveOut, archiveName and the pipe all come from this
     * task.
     */
    final CreateArchiveTask task;
    public ArchiveWriteEntry (CreateArchiveTask task, Context context) {
        super (context);
        this.task = task;
    }

    @Override
    public final String getName() {
        return task.archiveName;
    }

    @Override
    public final long getTime() {
        return 0;
    }

    @Override
    public final boolean isDirectory() {
        return false;
    }

    @Override
    public final boolean isRemote() {
        return true;
    }

    @Override
    public final boolean canSearchContents() {
        return false;
    }

    @Override
    public final boolean hasMenu() {
        return false;
    }

    @Override
    public final Bitmap getIcon() {
        return null;
    }

    @Override
    public final String getPath() {
        return null;
    }

    @Override
    public final long getSize() {
        return 0;
    }

    @Override
    public final List getChildren() {
        return null;
    }

    @Override
    public final ActivityClickHandler getMenuHandler() {
        return null;
    }

    @Override
    public final boolean delete(FileSlickService service) {
        return false;
    }
 
    @Override
    public final boolean copyTo(FileNode target, FileSlickService service) {
        return false;
    }

    @Override
    public final boolean moveTo(FileNode target, FileSlickService service) {
        return false;
    }

    @Override
    public final void refresh() {
        // has no operation
    }

    @Override
    public final boolean rename(String name, FileSlickService service) {
        return false;
    }

    @Override
    public final boolean copyInto(
        FileNode entry, List path, FileSlickService service)
        throws IOException, ConnectException, LoginException,
            CancelledException, InterruptedException {

        // Directories get no entry of their own but still count as success.
        if (!entry.isDirectory()) {
            // Joins the path segments with '/' and then the file name; e.g. path [docs, img] and
            // file a.png give docs/img/a.png, and an empty path gives just a.png.
            final StringBuilder pathName = new StringBuilder();
            final Iterator subDirs = path.iterator();
            while (subDirs.hasNext()) {
                pathName.append((String) subDirs.next()).append('/');
            }
            pathName.append(entry.getName());
            ArchiveEntry archiveEntry;
            // Format 1 gets a zip entry; every other code gets a tar entry flagged as an old-style
            // normal file.
            if (task.format == 1) {
                archiveEntry = new ZipArchiveEntry(pathName.toString());
                final long entryLength = entry.getSize();
                // The size is set only when positive, so an unknown or zero length keeps the
                // entry's default.
                if ( entryLength > 0 ) {
                	((ZipArchiveEntry) archiveEntry).setSize(entryLength);
                }
                ((ZipArchiveEntry) archiveEntry).setTime(entry.getTime());
            }
            else {
                archiveEntry = new TarItem(pathName.toString(), TarConstants.LF_OLDNORM);
                final long entryLength = entry.getSize();
                if ( entryLength > 0 ) {
                	((TarItem) archiveEntry).setSize(entryLength);
                }
                ((TarItem) archiveEntry).setTime(entry.getTime());
            }
            
            // Kept as a double so the progress fraction below divides without integer truncation.
            final double fileSize = entry.getSize();
            // Both the EntryStream and its InputStream are closed in the finally block, even if
            // putArchiveEntry or a write fails.
            final EntryStream istream = entry.openStream();
            final InputStream in = istream.openStream();
            try {
                task.archiveOut.putArchiveEntry(archiveEntry);
                final byte[] buf = new byte[8 * 1024];
                int bytesRead;
                double totalBytes = 0;
                // read returns -1 only at end of stream; a 0-byte read just loops again.
                while ((bytesRead = in.read(buf)) >= 0) {
                    // Cancellation is checked once per buffer read, so at most 8 KiB is written
                    // after a cancel request.
                    FileSlickService.checkCancelled();
                    task.archiveOut.write(buf, 0, bytesRead);

                    // Progress is reported only for known sizes; e.g. after 16384 of 65536 bytes
                    // it reports 0.25 together with the last block's byte count.
                    if (fileSize > 0) {
                        totalBytes += bytesRead;
                        service.updateProgress(totalBytes / fileSize, bytesRead);
                    }
                }
            }
            finally {
                BusyboxInstaller.closeQuietly(in);
                istream.close();
            }

           // Reached only when the data copied without an exception; otherwise the exception goes
           // to the caller and the entry is not finished here.
           task.archiveOut.finish();
        }
        return true;
    }

    @Override
    public final boolean makeFolder(String folderName, FileSlickService service) {
        return false;
    }

    /** Streams input from the underlying
    piped input stream.*/
    @Override
    public final EntryStream openStream() {
        // Every call returns a new provider, but all of them hand out the same pipeIn.
        return new ArchiveEntryStreamProvider(this);
    }
    
}
