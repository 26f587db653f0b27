package archive;

import java.io.IOException;
import java.io.OutputStream;

/** Archive outputstream*/
public abstract class ArchiveOutputStream extends OutputStream {
    private final byte[] singleByte = new byte[1];
    private long count = 0;
    
    /** Starts the given entry; its data follows through the write calls.
    @param entry The entry*/
    public abstract void putArchiveEntry(ArchiveEntry entry) throws IOException;

    /** Called after the data of the current entry has been written.*/
    public abstract void finish() throws IOException;
    
    @Override
    public void write(int b) throws IOException {
        // Sends the single byte through the array write; the one-element buffer is shared, so
        // concurrent writes on one stream would overwrite each other.
        singleByte[0] = (byte)(b & 0xff);
        write(singleByte, 0, 1);
    }
    /** Increments the counter of already written bytes.
    Doesn't increment if EOF has been hit (read == -1)
    @param written the number of bytes written*/
    protected final void addCount(int written) {
        if (written != -1) count += written;
    }
}
