/*
 * Hands out the read end of the task's pipe as this entry's content, so whoever copies the archive
 * node reads the bytes ArchiveRunner writes; closing it leaves the pipe open.
 */
package fenvelor;

import app.browse.EntryStream;

import java.io.InputStream;

final class ArchiveEntryStreamProvider implements EntryStream {
    
    private ArchiveWriteEntry owner;
    
    ArchiveEntryStreamProvider(ArchiveWriteEntry owner) {
        this.owner = owner;
    }
    
    @Override
    public final void close() {
        // has no operation
    }
    
    @Override
    public final InputStream openStream() {
        return owner.task.pipeIn;
    }
    
}
