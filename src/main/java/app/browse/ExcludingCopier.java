/*
 * Rewrites an archive without the entry at source's fullPath and everything under it. Each
 * remaining entry and its data are copied from input to output, with cancellation checks and
 * size-based progress.
 */
package app.browse;

import archive.ArchiveEntry;
import archive.ArchiveInputStream;
import archive.ArchiveOutputStream;

import com.rc.fileslick.FileSlickService;

import java.io.IOException;

final class ExcludingCopier implements FileVisitor {

	private ArchiveFile source;

	ExcludingCopier(ArchiveFile archiveFile
	) {
		this.source = archiveFile;
	}

	@Override
	public final void visit(ArchiveInputStream input, ArchiveOutputStream output, FileSlickService service) throws IOException, InterruptedException {
		byte[] buf = new byte[8192];
		while(true) {
			ArchiveEntry entry = input.getNextEntry(); 
			if(entry == null)
				break;
			// Both the entry path and fullPath get a trailing slash before the prefix test, so
			// with fullPath "/d/a" the entries "d/a", "d/a/" and "d/a/x" are skipped while "d/ab"
			// is kept.
			String path = new StringBuilder(String.valueOf('/')).append(entry.getName()).append('/').toString(); 
			double size = entry.getSize();
			double totalBytes = 0.0f;
			// entries at or below the excluded path are not copied
			boolean found = path.startsWith(new StringBuilder(String.valueOf(source.data.fullPath)).append('/').toString()); 
			if(found)
				continue;
			// Skipped entries are never put, and getNextEntry moves past their data.
			output.putArchiveEntry(entry);
			while(true) {
				int amt = input.read(buf);
				if(amt < 0)
					break;
				FileSlickService.checkCancelled();
				output.write(buf, 0, amt);
				if(size > 0) {
					totalBytes += amt; 
					double progress = totalBytes / size;
					service.updateProgress(progress, amt);
				}
			}
			output.finish();
		}
	}
}
