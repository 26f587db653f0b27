/*
 * Adapts a Commons Compress zip reader to FormatInputStream by copying each entry it yields into
 * the program's ZipArchiveEntry. The protected constructor lets a subclass pass in a Commons
 * Compress stream it set up itself.
 */
package zip;

import archive.ArchiveEntry;
import archive.FormatInputStream;

import java.io.IOException;
import java.io.InputStream;

/** Reads a zip archive through Commons Compress's ZipArchiveInputStream. */
public class ZipArchiveInputStream extends FormatInputStream {

	public ZipArchiveInputStream(InputStream in) {
		this(new org.apache.commons.compress.archivers.zip.ZipArchiveInputStream(in));
	}

	protected ZipArchiveInputStream(org.apache.commons.compress.archivers.zip.ZipArchiveInputStream in) {
		super(in);
	}

	@Override
	protected ArchiveEntry wrap(org.apache.commons.compress.archivers.ArchiveEntry entry) throws IOException {
		return new ZipArchiveEntry((org.apache.commons.compress.archivers.zip.ZipArchiveEntry) entry);
	}
}
