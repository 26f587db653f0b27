/*
 * Write-side adapter: entries, data, flush and close go to the wrapped Commons Compress stream,
 * and written lengths go to addCount. A caller puts an entry, writes its data and calls finish to
 * end that entry, then repeats. close then completes the archive.
 */
package archive;

import java.io.IOException;

/**
 * An archive output stream that hands the writing on to a Commons Compress archive stream. The
 * entries given to it are the entries of that format (zip.ZipArchiveEntry, tar.TarItem).
 */
public final class FormatOutputStream extends ArchiveOutputStream {
	private final org.apache.commons.compress.archivers.ArchiveOutputStream out;

	FormatOutputStream(org.apache.commons.compress.archivers.ArchiveOutputStream out) {
		this.out = out;
	}

	@Override
	public void putArchiveEntry(ArchiveEntry entry) throws IOException {
		// The cast succeeds only for entries that are also Commons Compress entries.
		out.putArchiveEntry((org.apache.commons.compress.archivers.ArchiveEntry) entry);
	}

	/** Ends the current entry */
	@Override
	public void finish() throws IOException {
		out.closeArchiveEntry();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		addCount(len);
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	/** Completes the archive and closes the stream below */
	@Override
	public void close() throws IOException {
		out.close();
	}
}
