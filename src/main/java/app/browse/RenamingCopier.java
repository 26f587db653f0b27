/*
 * Rewrites an archive so that the entry named by source, and everything under it, appear under
 * newName in the same parent folder. Entries are copied in order from input to output. A matching
 * entry is replaced by a fresh entry of the input's format that carries the new name with the old
 * size and time, and its data bytes are copied unchanged. Cancellation is checked per chunk, and
 * progress is reported only for entries of positive size.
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

final class RenamingCopier  implements FileVisitor {

	private ArchiveFile source;
	private final String newName;

	RenamingCopier(ArchiveFile archiveFile, String newName) {
		this.source = archiveFile;
		this.newName = newName;
	}

	@Override
	public final void visit(ArchiveInputStream input, ArchiveOutputStream output, FileSlickService service) throws IOException, InterruptedException {
		// Both paths start with a slash, matching how entry names are compared below. Example:
		// parentPath "/d", name "a" and newName "b" give "/d/a" and "/d/b".
		String oldPath = new StringBuilder(String.valueOf(source.data.parentPath)).append("/").append(source.data.name).toString(); 
		String newPath = new StringBuilder(String.valueOf(source.data.parentPath)).append("/").append(newName).toString();
		byte[] buf = new byte[8192];
		while(true) {
			ArchiveEntry entry = input.getNextEntry();
			if(entry == null)
				break;
			// The boundary test in the condition below keeps a sibling such as "/d/ab" from
			// matching "/d/a".
			String entryPath = new StringBuilder(String.valueOf('/')).append(entry.getName()).toString(); 
			ArchiveEntry entry2 = null;
			// only entries below the renamed path get a new entry; others are copied as they are
			if(entryPath.startsWith(oldPath) && (entryPath.length() == oldPath.length() || entryPath.charAt(oldPath.length()) == '/')) {
				// Example: oldPath "/d/a", newName "b", entry "/d/a/x" becomes "d/b/x" (names have no leading slash).
				String resultPath = (newPath + entryPath.substring(oldPath.length())).substring(1);
				
				// The new entry keeps the old time, and keeps the old size only when it is
				// positive.
				long size = entry.getSize();
				long time = entry.getTime();
				if(input instanceof JarInput) {
					entry2 = new JarItem(resultPath);
					if(size > 0)
						((JarItem) entry2).setSize(size);
					((JarItem) entry2).setTime(time);
				}
				else if(input instanceof ZipArchiveInputStream) {
					entry2 = new ZipArchiveEntry(resultPath);
					if(size > 0)
						((ZipArchiveEntry) entry2).setSize(size);
					((ZipArchiveEntry) entry2).setTime(time);
				}
				else if(input instanceof TarInput) {
					entry2 = new TarItem(resultPath, TarConstants.LF_OLDNORM);
					if(size > 0)
						((TarItem) entry2).setSize(size);
					((TarItem) entry2).setTime(time);
				}
				else {
					// Streams of any other type keep the original entry, and with it the old name.
					entry2 = entry;
				}
			}
			else 
				entry2 = entry;
			
			// Progress uses the size of the entry actually written.
			double totalBytes = entry2.getSize();
			output.putArchiveEntry(entry2);
			double progressBytes = 0.0f;
			while(true) {
				int amt = input.read(buf);
				if(amt < 0)
					break;
				FileSlickService.checkCancelled();
				output.write(buf, 0, amt);
				if(totalBytes > 0.0) {
					progressBytes += amt;
					double progress = progressBytes / totalBytes;
					service.updateProgress(progress, amt);
				}
			}
			output.finish();
		}
	}
}
