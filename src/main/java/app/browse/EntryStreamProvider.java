/*
 * Gives the bytes of one entry inside an archive. It opens the containing file, recognises it as
 * an archive, and reads entries until one whose name, with a leading slash added, equals the
 * entry's fullPath. The returned stream is the archive input stream itself, positioned at that
 * entry, so reads deliver only that entry's data. openStream keeps the streams it opens in fields,
 * and close uses them, so close works only after openStream has run.
 */
package app.browse;

import com.rc.fileslick.BusyboxInstaller;

import archive.ArchiveEntry;
import archive.ArchiveException;
import archive.ArchiveInputStream;
import archive.ArchiveStreamFactory;

import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.errors.LoginException;

final class EntryStreamProvider implements EntryStream {

	private EntryStream stream;
	private InputStream rawStream;
	private ArchiveFile source;

	EntryStreamProvider(ArchiveFile archiveFile
	) {
		this.source = archiveFile;
	}

	@Override
	public final InputStream openStream() {
		try {
			stream = source.source.openStream();
			rawStream = stream.openStream();
			ArchiveStreamFactory factory = new ArchiveStreamFactory();
			CompressorStreamFactory compressorFactory = new CompressorStreamFactory();
			ArchiveInputStream input = null;
			// First tries the raw bytes as an uncompressed archive; the factory throws
			// ArchiveException when it recognises no archive format.
			try {
				input = factory.createArchiveInputStream(new BufferedInputStream(rawStream));
			} catch (ArchiveException ex) {
				// not a plain archive: reopen and read it through a decompressor
				BusyboxInstaller.closeQuietly(rawStream);
				stream.close();
				// The first attempt may have consumed part of the stream, so the file is opened
				// again before it is read through a decompressor, as with a compressed tar.
				stream = source.source.openStream();
				rawStream = stream.openStream();
				CompressorInputStream decompressed = compressorFactory.createCompressorInputStream(new BufferedInputStream(rawStream));
				input = factory.createArchiveInputStream(new BufferedInputStream(decompressed));
			}
			while(true) {
				ArchiveEntry entry = input.getNextEntry();
				if(entry == null)
					break;
				// Entry names have no leading slash while fullPath does, so the entry "dir/f.txt"
				// is compared as "/dir/f.txt".
				String path = new StringBuilder(String.valueOf('/')).append(entry.getName()).toString(); 
				if(path.equals(source.data.fullPath))
					return input;
			}
			// Running out of entries without a match ends in an exception naming the missing path.
			throw new Exception(new StringBuilder("Did not find ").append(source.data.fullPath).append(" in archive!").toString());
		} catch (Throwable e) {
			// Every throwable, checked ones included, is rethrown as it is through sneakyThrow,
			// because openStream declares no checked exceptions.
			throw EntryStreamProvider.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public final void close() throws IOException, LoginException {
		BusyboxInstaller.closeQuietly(rawStream);
		stream.close();
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		throw (T) e;
	}
}
