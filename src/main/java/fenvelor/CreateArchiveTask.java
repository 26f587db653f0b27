/*
 * Packs a selection into a new archive in a target folder by linking two threads through a pipe.
 * execute creates the pipe and an ArchiveWriteEntry, then starts ArchiveRunner to write the
 * archive into the pipe's output. The calling thread then copies that entry into the target
 * folder, which reads the pipe's input. The runner fills results with one outcome per item, but if
 * execute itself catches an exception it returns that message once per item instead.
 */
package fenvelor;

import android.content.Context;

import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import app.browse.FileNode;
import app.fileops.FileAction;

import archive.ArchiveOutputStream;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Action that packs the selected entries into a new archive*/
public final class CreateArchiveTask extends FileAction {
    
    private FileNode targetFolder;
    /**
     * 1 zip, 2 tar, 3 tar.gz, 4 tar.bz2, the same codes as the menu item ids.
     */
    int format;
    
    /**
     * Transient fields hold live objects for one run, set up in execute and by ArchiveRunner, and
     * are not kept when the action is serialized.
     */
    transient ArchiveOutputStream archiveOut;
    transient ArchiveWriteEntry archiveNode;
    transient PipedOutputStream pipeOut;
    transient PipedInputStream pipeIn;
    String archiveName;
    transient FileSlickService service;
    ArrayList results;
    ArrayList items;
    
    public CreateArchiveTask(FileNode folder, int format) {
        super();
        targetFolder = folder;
        this.format = format;
    }
    
    @Override
    public final List execute(
            ArrayList items, ArrayList params, FileSlickService service) {
        this.items = items;
        this.service = service;
        archiveName = (String)params.get(0);
        targetFolder.setContext(service);
        
        results = new ArrayList();
        Thread archiveRunner = null;
        try {
            // A blank name such as "   " is rejected before any pipe or thread exists.
            if (archiveName.trim().equals("")) {
                throw new Exception("Archive must have a name!");
            }
            
            // The pipe must be connected before ArchiveRunner starts, since the runner writes to
            // pipeOut right away.
            pipeIn = new PipedInputStream();
            pipeOut = new PipedOutputStream(pipeIn);
            archiveNode = new ArchiveWriteEntry(this, service);
            
            archiveRunner = new ArchiveRunner(this);
            // The writer starts before the copy because a pipe holds only a bounded buffer, so
            // writer and reader have to run at the same time.
            archiveRunner.start();
            // Copies the pipe-reading node into targetFolder as a file named archiveName.
            targetFolder.copyInto(archiveNode, new ArrayList(), service);
        }
        catch (Throwable t) {
            t.printStackTrace();
            try {
                archiveRunner.interrupt();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            final ArrayList errors = new ArrayList();
            // One identical message per selected item, e.g. 3 items give 3 copies, so the result
            // list lines up with the selection.
            for (int i = 0; i < items.size(); ++i) {
                errors.add(t.getLocalizedMessage());
            }
            return errors;
        }
        return results;
    }

    @Override
    public final String getLabel(Context context) {
        return context.getResources().getString(R.string.copying_files);
    }

    @Override
    public final boolean removesSource() {
        return true;
    }
 
}
