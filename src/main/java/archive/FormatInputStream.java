/*
 * Adapter base for reading. getNextEntry and read forward to the wrapped Commons Compress stream,
 * each entry goes through the subclass's wrap, and every read result is passed to addCount. close
 * closes the wrapped stream.
 */
package archive;

import java.io.IOException;

/**
 * An archive input stream that hands the reading on to a Commons Compress archive stream.
 * Subclasses turn its entries into archive entries of their format.
 */
public abstract class FormatInputStream extends ArchiveInputStream {
	private final org.apache.commons.compress.archivers.ArchiveInputStream<?> in;

	protected FormatInputStream(org.apache.commons.compress.archivers.ArchiveInputStream<?> in) {
		this.in = in;
	}

	/**
	 * Called once per entry, right after the wrapped stream moves to it, so the entry's data is
	 * still unread.
	 */
	protected abstract ArchiveEntry wrap(org.apache.commons.compress.archivers.ArchiveEntry entry) throws IOException;

	/** Returns null after the last entry */
	@Override
	public ArchiveEntry getNextEntry() throws IOException {
		org.apache.commons.compress.archivers.ArchiveEntry entry = in.getNextEntry();
		// End of the archive is signalled by null from the wrapped stream and passed on unchanged.
		return entry == null ? null : wrap(entry);
	}

	/** Reads the data of the current entry; -1 at its end */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		addCount(n);
		return n;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
