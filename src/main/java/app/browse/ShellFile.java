package app.browse;

import android.content.Context;
import android.graphics.Bitmap;

import com.rc.fileslick.ActivityClickHandler;
import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.FileSlickService;

import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;
import app.errors.NotFoundException;
import app.errors.ObexIOException;
import app.errors.ObexProtocolException;
import archive.ArchiveException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;

import shell.CommandResult;
import shell.ShellExecutor;

/**
 * A node of the device's whole filesystem, from "/", listed and changed through busybox in the
 * root shell (sh where BusyboxInstaller.isRooted says no). Each node keeps the fields of its "ls -l" line.
 */
public final class ShellFile extends FileNode implements PermissionHolder
{
	/** "mode links owner group size date time zone name" of busybox ls -l --full-time; a device has "major, minor" as size. */
	private static final Pattern LINE = Pattern.compile(
		"^([-dlcbps][-rwxsStT]{9})\\S*\\s+\\d+\\s+(\\S+)\\s+(\\S+)\\s+(\\d+|\\d+,\\s*\\d+)\\s+(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d)\\S*\\s+([-+]\\d{4}) (.*)$");

	private String path;
	private String name;
	private String mode = "d---------";
	private String owner = "";
	private String group = "";
	private long size;
	private long modified;

	/** The root folder "/". */
	public ShellFile(Context context)
	{
		super(context);
		path = "/";
		name = "/";
		try
		{
			refresh();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private ShellFile(Context context, String path)
	{
		super(context);
		this.path = path;
		this.name = path.substring(path.lastIndexOf('/') + 1);
	}

	private static String quote(String s)
	{
		return "'" + s.replace("'", "'\\''") + "'";
	}

	private String busybox()
	{
		return BusyboxInstaller.getBusyboxFile(context).getAbsolutePath();
	}

	/** Runs a busybox applet, as root where isRooted says so, e.g. bb("rm -rf", path). */
	private boolean bb(String applet, String... paths)
	{
		StringBuilder sb = new StringBuilder(busybox()).append(' ').append(applet);
		for (String p : paths) sb.append(' ').append(quote(p));
		return ShellExecutor.run(sb.toString(), BusyboxInstaller.isRooted(), null).isSuccess();
	}

	private static String childPath(String dir, String name)
	{
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	/** Fills the fields from one ls line; false when the line is not an entry. */
	private boolean parse(String line)
	{
		Matcher m = LINE.matcher(line);
		if (!m.matches()) return false;
		mode = m.group(1);
		owner = m.group(2);
		group = m.group(3);
		size = m.group(4).indexOf(',') >= 0 ? 0 : Long.parseLong(m.group(4));
		try
		{
			modified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).parse(m.group(5) + " " + m.group(6)).getTime();
		}
		catch (java.text.ParseException e)
		{
			modified = 0;
		}
		return true;
	}

	@Override
	public String getName() { return name; }
	@Override
	public String getPath() { return path; }
	@Override
	public long getTime() { return modified; }
	@Override
	public long getSize() { return size; }
	@Override
	public boolean isDirectory() { return mode.charAt(0) == 'd'; }
	@Override
	public Bitmap getIcon() { return null; }
	@Override
	public boolean canSearchContents() { return true; }
	@Override
	public boolean hasMenu() { return true; }
	@Override
	public boolean isRemote() { return false; }
	@Override
	public String getOwner() { return owner; }
	@Override
	public String getGroup() { return group; }
	@Override
	public Permissions getPermissions() { return Permissions.parse(mode); }
	@Override
	public ActivityClickHandler getMenuHandler() { return new RootMenuAction(this); }
	@Override
	public EntryStream openStream() { return new LocalEntryStreamSource(this); }

	/** Links are followed, so a link to a folder lists as a folder; broken links are left out. */
	@Override
	public List getChildren()
	{
		String out = ShellExecutor.run(busybox() + " ls -lAL --full-time " + quote(path) + " 2>/dev/null", BusyboxInstaller.isRooted(), null).output;
		if (out == null) return null;
		List list = new ArrayList();
		for (String line : out.split("\n"))
		{
			Matcher m = LINE.matcher(line);
			if (!m.matches()) continue;
			ShellFile child = new ShellFile(context, childPath(path, m.group(7)));
			child.parse(line);
			list.add(child);
		}
		return list;
	}

	@Override
	public void refresh() throws IOException
	{
		String out = ShellExecutor.run(busybox() + " ls -ldL --full-time " + quote(path) + " 2>/dev/null", BusyboxInstaller.isRooted(), null).output;
		if (out == null || !parse(out.trim())) throw new IOException("Cannot read " + path);
	}

	/** Asks before replacing an existing target; true when the copy or move may go on. */
	private boolean mayReplace(String target, FileSlickService service)
	{
		return !bb("test -e", target) || service.confirmOverwrite(target);
	}

	@Override
	public boolean copyTo(FileNode dir, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, SAXException, ArchiveException
	{
		if (dir instanceof LocalFile || dir instanceof ShellFile)
		{
			FileSlickService.checkCancelled();
			String target = childPath(dir.getPath(), name);
			if (target.equals(path)) throw new RuntimeException("Cannot copy " + name + " onto itself!");
			if (!mayReplace(target, service)) return false;
			return bb("cp -a", path, target);
		}
		return applyRecursive(this, new ArrayList(), dir, service);
	}

	@Override
	public boolean moveTo(FileNode dir, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, SAXException, ArchiveException
	{
		if (dir instanceof LocalFile || dir instanceof ShellFile)
		{
			FileSlickService.checkCancelled();
			String target = childPath(dir.getPath(), name);
			if (!mayReplace(target, service)) return false;
			return bb("mv -f", path, target);
		}
		return copyTo(dir, service) && delete(service);
	}

	@Override
	public boolean delete(FileSlickService service)
	{
		return bb("rm -rf", path);
	}

	/** Renames this node within its folder. */
	@Override
	public boolean rename(String newName, FileSlickService service)
	{
		String target = childPath(path.substring(0, path.lastIndexOf('/') + 1), newName);
		if (!mayReplace(target, service)) return false;
		return bb("mv -f", path, target);
	}

	/** Makes a subfolder. */
	@Override
	public boolean makeFolder(String folderName, FileSlickService service)
	{
		return bb("mkdir -p", childPath(path, folderName));
	}

	/**
	 * Receives a file from another kind of node: it is written to the app's cache folder, then
	 * copied into place through busybox.
	 */
	@Override
	public boolean copyInto(FileNode source, List dstPath, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, ConnectException, LoginException, CancelledException
	{
		if (source.isDirectory()) return true;
		String dir = path;
		for (Object part : dstPath) dir = childPath(dir, (String) part);
		String target = childPath(dir, source.getName());
		if (!mayReplace(target, service)) return false;
		File temp = File.createTempFile("shell", null, service.getCacheDir());
		EntryStream stream = source.openStream();
		InputStream in = stream.openStream();
		OutputStream out = new FileOutputStream(temp);
		try
		{
			double total = source.getSize();
			double done = 0;
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) >= 0)
			{
				FileSlickService.checkCancelled();
				out.write(buffer, 0, read);
				done += read;
				if (total > 0) service.updateProgress(done / total, read);
			}
		}
		finally
		{
			BusyboxInstaller.closeQuietly(in);
			BusyboxInstaller.closeQuietly(out);
			stream.close();
		}
		boolean copied = bb("mkdir -p", dir) && bb("cp", temp.getAbsolutePath(), target);
		temp.delete();
		return copied;
	}
}
