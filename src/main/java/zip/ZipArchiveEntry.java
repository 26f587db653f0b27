/*
 * Zip entry type that adds the ArchiveEntry interface; the package-private constructor copies an
 * entry read by Commons Compress through that library's own copy constructor.
 */
package zip;

import archive.ArchiveEntry;

import java.util.zip.ZipException;

/** A zip entry that is an archive entry; Commons Compress's ZipArchiveEntry holds its fields. */
public class ZipArchiveEntry extends org.apache.commons.compress.archivers.zip.ZipArchiveEntry implements ArchiveEntry {

	public ZipArchiveEntry(String name) {
		super(name);
	}

	ZipArchiveEntry(org.apache.commons.compress.archivers.zip.ZipArchiveEntry entry) throws ZipException {
		super(entry);
	}
}
