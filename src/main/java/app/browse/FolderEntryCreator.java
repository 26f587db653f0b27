/*
 * Rewrites an archive with all its entries copied unchanged and one empty folder entry added at
 * the end, named folderName under source's fullPath. The copy loop checks for cancellation per
 * chunk and reports progress only for entries of known, positive size. The new entry's class
 * follows the input stream's archive type.
 */
package app.browse;

import com.rc.fileslick.FileSlickService;

import archive.ArchiveEntry;
import archive.ArchiveInputStream;
import archive.ArchiveOutputStream;

import java.io.IOException;

import jar.JarInput;
import jar.JarItem;

import zip.ZipArchiveEntry;
import zip.ZipArchiveInputStream;

import tar.TarInput;
import tar.TarItem;

import org.apache.commons.compress.archivers.tar.TarConstants;

final class FolderEntryCreator implements FileVisitor {

	private final String folderName;
	private ArchiveFile source;

	FolderEntryCreator(ArchiveFile archiveFile, String folderName) {
		this.source = archiveFile;
		this.folderName = folderName;
	}

	@Override
	public final void visit(ArchiveInputStream in, ArchiveOutputStream out, FileSlickService service) throws IOException, InterruptedException {
		byte[] buf = new byte[8192];
		while(true) {
			ArchiveEntry entry = in.getNextEntry();
			if(entry == null)
				break;
			double total = entry.getSize();
			double written = 0.0f;
			out.putArchiveEntry(entry);
			while(true) {
				int amt = in.read(buf);
				if(amt < 0)
					break;
				FileSlickService.checkCancelled();
				out.write(buf, 0, amt);
				if(total > 0) {
					written += amt;
					double progress = written / total;
					service.updateProgress(progress, amt);
				}
			}
			out.finish();
		}
		
		// the trailing slash marks the new entry as a directory
		StringBuilder path = new StringBuilder(source.data.fullPath.substring(Math.min(1, source.data.fullPath.length())));
		if(path.length() > 0) path.append('/');
		path.append(folderName);
		path.append('/');
		// No size or time is set and no bytes are written, so the entry carries no data.
		ArchiveEntry newEntry = null;
		if(in instanceof JarInput) {
			newEntry = new JarItem(path.toString());
		}
		else if(in instanceof ZipArchiveInputStream) {
			newEntry = new ZipArchiveEntry(path.toString());
		}
		else if(in instanceof TarInput) {
			newEntry = new TarItem(path.toString(), TarConstants.LF_OLDNORM);
		}
		out.putArchiveEntry(newEntry);
		out.finish();
	}
}
