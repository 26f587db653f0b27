package app.browse;

import android.content.Context;
import android.graphics.Bitmap;

import com.rc.fileslick.ActivityClickHandler;
import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.FileSlickService;

import archive.ArchiveEntry;
import archive.ArchiveException;
import archive.ArchiveInputStream;
import archive.ArchiveOutputStream;
import archive.ArchiveStreamFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;
import app.errors.NotFoundException;
import app.errors.ObexIOException;
import app.errors.ObexProtocolException;
import tar.TarInput;

/**
 * A place inside an archive (zip, jar/apk, tar, also gzip or bzip2 compressed). source is the
 * archive's own node and data the place in the tree of its entries; the root has the path "".
 * Every listing reads the archive again, and every change writes the whole archive anew through
 * a FileVisitor.
 */
public final class ArchiveFile extends FileNode {

	FileNode source;
	PathNode data;
	/** The compressor around the archive ("gz", "bzip2"), null for none; set by open */
	private transient String compression;

	public ArchiveFile(Context context, FileNode source) {
		super(context);
		this.source = source;
		this.data = new PathNode(this, "");
	}

	private ArchiveFile(Context context, FileNode source, PathNode data) {
		super(context);
		this.source = source;
		this.data = data;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		source.setContext(context);
	}

	private boolean isRoot() { return data.fullPath.length() == 0; }

	@Override
	public String getName() { return isRoot() ? source.getName() : data.name; }
	@Override
	public String getPath() { return source.getPath() + data.fullPath; }
	@Override
	public long getTime() { return isRoot() ? source.getTime() : data.modified; }
	@Override
	public long getSize() { return isRoot() ? source.getSize() : data.size; }
	@Override
	public boolean isDirectory() { return data.isDirectory; }
	@Override
	public Bitmap getIcon() { return null; }
	@Override
	public boolean canSearchContents() { return false; }
	@Override
	public boolean hasMenu() { return false; }
	/** Other apps get a copy of an entry, as of a remote file */
	@Override
	public boolean isRemote() { return true; }
	@Override
	public ActivityClickHandler getMenuHandler() { return null; }

	@Override
	public EntryStream openStream() {
		return new EntryStreamProvider(this);
	}

	/** Opens the archive on raw, through its compressor if it has one */
	private ArchiveInputStream open(InputStream raw) throws IOException {
		InputStream in = new BufferedInputStream(raw);
		ArchiveStreamFactory factory = new ArchiveStreamFactory();
		compression = null;
		try {
			try {
				return factory.createArchiveInputStream(in);
			} catch (ArchiveException e) {
				compression = CompressorStreamFactory.detect(in);
				return factory.createArchiveInputStream(new BufferedInputStream(new CompressorStreamFactory().createCompressorInputStream(compression, in)));
			}
		} catch (ArchiveException e) {
			throw new IOException(e.getMessage(), e);
		} catch (CompressorException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Reads the archive's entries again into a tree and takes this place's node from it */
	@Override
	public void refresh() throws IOException {
		PathNode root = new PathNode(this, "");
		root.children = new ArrayList();
		EntryStream stream = source.openStream();
		ArchiveInputStream input = null;
		try {
			input = open(stream.openStream());
			ArchiveEntry entry;
			while ((entry = input.getNextEntry()) != null) {
				String path = "/" + entry.getName();
				if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
				int slash = path.lastIndexOf('/');
				if (entry.isDirectory()) root.insert(path, "", entry);
				else root.insert(path.substring(0, slash), path.substring(slash + 1), entry);
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			BusyboxInstaller.closeQuietly(input);
			try { stream.close(); } catch (LoginException e) { }
		}
		PathNode node = root;
		while (!node.fullPath.equals(data.fullPath)) {
			PathNode next = null;
			for (PathNode child : (List<PathNode>) node.children) {
				if (child.isDirectory && (data.fullPath.equals(child.fullPath) || data.fullPath.startsWith(child.fullPath + "/"))) next = child;
			}
			if (next == null) throw new IOException(data.fullPath + " is not in " + source.getName());
			node = next;
		}
		data = node;
	}

	@Override
	public List getChildren() throws IOException {
		refresh();
		List list = new ArrayList();
		for (PathNode child : (List<PathNode>) data.children) {
			list.add(new ArchiveFile(context, source, child));
		}
		return list;
	}

	/**
	 * Writes the archive anew through visitor into a file beside it, in the same format and
	 * compression, then puts that file in the archive's place.
	 */
	private boolean rewrite(FileVisitor visitor, FileSlickService service) throws IOException, InterruptedException, ConnectException, LoginException, CancelledException {
		File archive = new File(source.getPath());
		File temp = new File(archive.getPath() + ".tmp");
		EntryStream stream = source.openStream();
		ArchiveInputStream input = null;
		OutputStream out = new FileOutputStream(temp);
		boolean done = false;
		try {
			input = open(stream.openStream());
			if (compression != null) out = new CompressorStreamFactory().createCompressorOutputStream(compression, out);
			ArchiveOutputStream output = new ArchiveStreamFactory().createArchiveOutputStream(input instanceof TarInput ? "tar" : "zip", out);
			visitor.visit(input, output, service);
			output.close();
			done = true;
		} catch (ArchiveException e) {
			throw new IOException(e.getMessage(), e);
		} catch (CompressorException e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			BusyboxInstaller.closeQuietly(input);
			BusyboxInstaller.closeQuietly(out);
			stream.close();
			if (!done) temp.delete();
		}
		return temp.renameTo(archive);
	}

	/** Adds src under this folder, below the folder names in path */
	@Override
	public boolean copyInto(FileNode src, List path, FileSlickService service) throws IOException, InterruptedException, ConnectException, LoginException, CancelledException {
		return rewrite(new ArchiveExporter(this, path, src), service);
	}

	/** Deletes this entry and everything below it */
	@Override
	public boolean delete(FileSlickService service) throws IOException, InterruptedException, ConnectException, LoginException, CancelledException {
		return rewrite(new ExcludingCopier(this), service);
	}

	/** Makes the folder name in this folder */
	@Override
	public boolean makeFolder(String name, FileSlickService service) throws IOException, ConnectException, LoginException {
		try {
			return rewrite(new FolderEntryCreator(this, name), service);
		} catch (InterruptedException e) {
			throw new IOException(e.getMessage(), e);
		} catch (CancelledException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Renames this entry */
	@Override
	public boolean rename(String name, FileSlickService service) throws IOException, ConnectException, LoginException {
		try {
			return rewrite(new RenamingCopier(this, name), service);
		} catch (InterruptedException e) {
			throw new IOException(e.getMessage(), e);
		} catch (CancelledException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Copies this entry out of the archive into target, file by file */
	@Override
	public boolean copyTo(FileNode target, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, org.xml.sax.SAXException, ArchiveException {
		return applyRecursive(this, new ArrayList(), target, service);
	}

	@Override
	public boolean moveTo(FileNode target, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, org.xml.sax.SAXException, ArchiveException {
		return copyTo(target, service) && delete(service);
	}
}
