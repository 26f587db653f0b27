/*
 * Copies every entry of an existing archive from input to output unchanged, then appends one more
 * entry built from node, so the node ends up inside the archive beneath the archive file's own
 * path and the given parent folder names. Both copy loops share one 8 KB buffer, check for
 * cancellation between chunks and report progress to the service only when the expected size is
 * positive. The new entry's class is picked to match the input stream's archive format. Its bytes
 * come from the node's own stream, which is closed even if copying fails.
 */
package app.browse;

import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.FileSlickService;

import archive.ArchiveEntry;
import archive.ArchiveInputStream;
import archive.ArchiveOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jar.JarInput;
import jar.JarItem;

import zip.ZipArchiveEntry;
import zip.ZipArchiveInputStream;

import app.errors.ConnectException;
import app.errors.CancelledException;
import app.errors.LoginException;

import tar.TarInput;
import tar.TarItem;

import org.apache.commons.compress.archivers.tar.TarConstants;

final class ArchiveExporter implements FileVisitor {

	private final List parentNames;
	private final FileNode node;
	private ArchiveFile source;

	ArchiveExporter(ArchiveFile archiveFile, List parentNames, FileNode node) {
		this.source = archiveFile;
		this.parentNames = parentNames;
		this.node = node;
	}

	@Override
	public final void visit(ArchiveInputStream input, ArchiveOutputStream output, FileSlickService service) throws IOException, InterruptedException, ConnectException, LoginException, CancelledException {
		byte[] buf = new byte[8192];
		while(true) {
			ArchiveEntry entry = input.getNextEntry();
			if(entry == null)
				break;
			// Progress is a fraction of the entry's declared size, so entries of unknown or zero
			// size are copied without progress updates.
			double size = entry.getSize();
			double actualBytes = 0.0f;
			output.putArchiveEntry(entry);
			while(true) {
				int amt = input.read(buf);
				if(amt < 0)
					break;
				FileSlickService.checkCancelled();
				output.write(buf, 0, amt);
				if(size > 0) {
					actualBytes += amt;
					double progress = actualBytes / size;
					service.updateProgress(progress, amt);
				}
			}
			output.finish();
		}
		
		// append the node after all existing entries, below the archive path
		String base = source.data.fullPath;
		// Drops the leading slash of fullPath, since names inside the archive have none; an empty
		// fullPath stays empty and gets no separator.
		if(base.length() > 0) {
			base = base.substring(1, base.length());
		}
		StringBuilder path = new StringBuilder(base);
		if(base.length() > 0) path.append('/');
		// Example: fullPath "/docs", parentNames ["a", "b"] and a file named "f.txt" give
		// "docs/a/b/f.txt", while a folder named "f" would give "docs/a/b/f/".
		for(int i=0; i < parentNames.size(); i++) {
			path.append((String) parentNames.get(i));
			path.append('/');
		}
		path.append(node.getName());
		if(node.isDirectory()) {
			path.append('/');
		}
		ArchiveEntry newEntry = null;
		// Size is set only when positive, and the time comes from the node.
		long size = node.getSize();
		if(input instanceof JarInput) {
			newEntry = new JarItem(path.toString());
			if(size > 0)
				((JarItem) newEntry).setSize(size);
			((JarItem) newEntry).setTime(node.getTime());
		}
		else if(input instanceof ZipArchiveInputStream) {
			newEntry = new ZipArchiveEntry(path.toString());
			if(size > 0)
				((ZipArchiveEntry) newEntry).setSize(size);
			((ZipArchiveEntry) newEntry).setTime(node.getTime());
		}
		else if(input instanceof TarInput) {
			newEntry = new TarItem(path.toString(), TarConstants.LF_OLDNORM);
			if(size > 0)
				((TarItem) newEntry).setSize(size);
			((TarItem) newEntry).setTime(node.getTime());
		}
		
		double total = node.getSize();
		double actualBytes = 0.0f;
		output.putArchiveEntry(newEntry);
		
		// Folders get an entry with no data; only file nodes open a stream.
		if(!node.isDirectory()) {
			EntryStream stream = node.openStream();
			InputStream input2 = stream.openStream();
			try {
				while(true) {
					int amt = input2.read(buf);
					if(amt < 0)
						break;
					FileSlickService.checkCancelled();
					output.write(buf, 0, amt);
					if(total > 0) {
						actualBytes += amt;
						double progress = actualBytes / total;
						service.updateProgress(progress, amt);
					}
				}
			}
			finally {
				// Closes the inner stream first and then the EntryStream that produced it, even
				// when a read, write or cancellation check throws.
				BusyboxInstaller.closeQuietly(input2);
				stream.close();
			}
		}
		output.finish();
	}
}
