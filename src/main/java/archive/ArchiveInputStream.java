package archive;

import java.io.IOException;
import java.io.InputStream;

/** Base class for archive input streams*/
public abstract class ArchiveInputStream extends InputStream {
    private final byte[] singleByte = new byte[1];
    private long bytesRead = 0;

    /** Returns the next entry.*/
    public abstract ArchiveEntry getNextEntry() throws IOException;

    @Override
    public int read() throws IOException {
        // Routes the single-byte read through the array read, so subclasses only implement that
        // one; masking with 0xff keeps byte values in 0..255, apart from -1.
        return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xff;
    }
    protected final void addCount(int count) {
        addCount((long) count);
    }
    protected final void addCount(long count) {
        // A count of -1 is the end-of-stream result of read and is never added.
        if (count != -1) bytesRead += count;
    }
    protected final void subtractCount(long count){
    	bytesRead -= count;
    }
    /** Returns the current amount of bytes read from this stream.
     * @return the current amount of bytes read from this stream
     * */
    public final long getBytesRead() {
        return bytesRead;
    }
}
