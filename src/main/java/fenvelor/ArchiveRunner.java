/*
 * Background thread that produces the archive bytes. It wraps the task's pipe output in the chosen
 * archive writer, with gzip or bzip2 compression in between for formats 3 and 4. It then copies
 * each selected item into the task's ArchiveWriteEntry, which writes them as entries. The bytes
 * travel through the pipe to the thread reading pipeIn, and one outcome per item is appended to
 * task.results in selection order.
 */
package fenvelor;

import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.BusyboxInstaller;

import app.browse.FileNode;

import archive.ArchiveStreamFactory;
import org.apache.commons.compress.compressors.CompressorOutputStream;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

import java.util.Iterator;

final class ArchiveRunner extends Thread {
    
    private CreateArchiveTask task;
    
    ArchiveRunner(CreateArchiveTask task) {
        super();
        this.task = task;
    }
    
    @Override
    public final void run() {
        try {
            ArchiveStreamFactory archivefactory = new ArchiveStreamFactory();
            CompressorStreamFactory compfactory = new CompressorStreamFactory(); 
            if (task.format == 1) {
                task.archiveOut =
                    archivefactory.createArchiveOutputStream(
                        "zip", task.pipeOut);
            }
            else if (task.format == 2) {
                task.archiveOut =
                    archivefactory.createArchiveOutputStream(
                        "tar", task.pipeOut);
            }
            else if (task.format == 3) {
                // The compressor sits between tar and the pipe, so tar output is compressed before
                // it enters the pipe.
                CompressorOutputStream tmp =
                    compfactory.createCompressorOutputStream(
                        "gz", task.pipeOut);
                task.archiveOut =
                    archivefactory.createArchiveOutputStream(
                        "tar", tmp);
            }
            else if (task.format == 4) {
                CompressorOutputStream tmp =
                    compfactory.createCompressorOutputStream(
                        "bzip2", task.pipeOut);
                task.archiveOut =
                    archivefactory.createArchiveOutputStream(
                        "tar", tmp);
            }
    
    
            // Starts at -1 so the first item reports progress 0; e.g. with 4 items the fractions
            // are 0, 0.25, 0.5 and 0.75, and 1 is not reported here.
            int i = -1;
            Iterator items = task.items.iterator();
            while (items.hasNext()) {
                final FileNode item = (FileNode) items.next();
                ++i;
                task.service.setProgress((double)i / task.items.size());
                // Anything thrown for one item, including from the cancellation check, is caught
                // here, so the loop moves on and records that item's message.
                try {
                    FileSlickService.checkCancelled();
                    // Copying into the archive node turns the item's files into archive entries.
                    if (item.copyTo(task.archiveNode, task.service)) {
                        task.results.add("Success");
                    }
                    else {
                        task.results.add("FAIL");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    task.results.add(e.getLocalizedMessage());
                }
            }
            
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        finally {
            // let input stream free
            BusyboxInstaller.closeQuietly(task.archiveOut);
            // Both closes run even after a failure; closing pipeOut gives the pipeIn reader end of
            // stream, so the copy into the target folder can return.
            BusyboxInstaller.closeQuietly(task.pipeOut);
        }
    }
    
}
