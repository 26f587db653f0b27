/*
 * Maps archive formats to this package's stream types. For reading, Commons Compress's detect
 * reads the leading bytes, and the stream is wrapped in the matching zip, jar or tar reader. For
 * writing, a Commons Compress zip or tar stream is wrapped in FormatOutputStream. Any other
 * detected or requested format ends in ArchiveException, with the library's exception kept as the
 * cause where detect fails.
 */
package archive;

import jar.JarInput;
import tar.TarInput;
import zip.ZipArchiveInputStream;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * Makes the archive streams of the formats zip, jar and tar. Commons Compress detects the format
 * and does the reading and writing.
 */
public final class ArchiveStreamFactory {

	/**
	 * The input must support mark and reset (a BufferedInputStream); when no format is found it is
	 * reset, so it can still be read through a decompressor.
	 */
	public ArchiveInputStream createArchiveInputStream(InputStream in) throws ArchiveException {
		String format;
		try {
			// detect peeks at the signature and resets the stream, so the chosen reader starts at
			// byte zero.
			format = org.apache.commons.compress.archivers.ArchiveStreamFactory.detect(in);
		} catch (org.apache.commons.compress.archivers.ArchiveException e) {
			throw new ArchiveException(e.getMessage(), e);
		}
		if (format.equals("zip")) return new ZipArchiveInputStream(in);
		if (format.equals("jar")) return new JarInput(in);
		if (format.equals("tar")) return new TarInput(in);
		throw new ArchiveException("Unsupported archive format: " + format);
	}

	/** format is "zip" or "tar" */
	public ArchiveOutputStream createArchiveOutputStream(String format, OutputStream out) throws ArchiveException {
		if (format.equals("zip")) return new FormatOutputStream(new ZipArchiveOutputStream(out));
		if (format.equals("tar")) {
			TarArchiveOutputStream tar = new TarArchiveOutputStream(out);
			// POSIX mode writes names longer than tar's 100-character field as PAX headers, where
			// the default mode would throw.
			tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
			return new FormatOutputStream(tar);
		}
		throw new ArchiveException("Unsupported archive format: " + format);
	}
}
