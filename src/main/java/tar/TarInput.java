/*
 * Adapts a Commons Compress tar reader to FormatInputStream by turning each entry it yields into a
 * TarItem copy that implements the program's ArchiveEntry.
 */
package tar;

import archive.ArchiveEntry;
import archive.FormatInputStream;

import java.io.InputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/** Reads a tar archive through Commons Compress's TarArchiveInputStream. */
public final class TarInput extends FormatInputStream {

	public TarInput(InputStream in) {
		super(new TarArchiveInputStream(in));
	}

	@Override
	protected ArchiveEntry wrap(org.apache.commons.compress.archivers.ArchiveEntry entry) {
		return new TarItem((TarArchiveEntry) entry);
	}
}
