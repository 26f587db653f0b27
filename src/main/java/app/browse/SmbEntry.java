package app.browse;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.rc.fileslick.ActivityClickHandler;
import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;
import app.errors.NotFoundException;
import app.errors.ObexProtocolException;
import app.errors.ObexIOException;
import archive.ArchiveException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.xml.sax.SAXException;

public final class SmbEntry extends FileNode
{
	/* Allows only one open input stream at a time */
	/*package*/ static SmbLock lock = new SmbLock();
	/**
	 * Marks the placeholder entry for adding a host; it changes the name, path, icon and folder
	 * flag.
	 */
	public boolean addNewHost;
	/**
	 * Entries with this set show a key icon and never count as folders.
	 */
	public boolean requiresLogin;
	/**
	 * Non-null only for saved-host entries, whose delete removes the saved record instead of
	 * touching the server.
	 */
	public String host;

	private static List wrapFiles(Context context, SmbFile[] list)
	{
		List result = new ArrayList();
		for (SmbFile smb : list)
		{
			result.add(new SmbEntry(context, smb));
		}
		return result;
	}

	/**
	 * Builds the synthetic root, whose metadata is never fetched.
	 */
	public SmbEntry(Context context)
	{
		super(context);
		this.root = true;
		this.path = "SMB Root";
	}

	/**
	 * Wraps an already listed SmbFile, so reading its metadata needs no new SmbFile object.
	 */
	private SmbEntry(Context context, SmbFile site)
	{
		super(context);
		this.smbFile = site;
		this.path = smbFile.getPath();
		refreshMetadata();
	}


	private boolean folder;
	private long modified;
	private long size;
	private String displayName, path;
	private boolean root;
	/**
	 * Transient, and rebuilt on demand from path by getSmbFile.
	 */
	private transient SmbFile smbFile;

	/**
	 * Builds an entry from a URL string; the SmbFile is only created when getSmbFile is first
	 * called.
	 */
	private SmbEntry(Context context, String site)
	{
		super(context);
		this.path = site;
		refreshMetadata();
	}

	@Override
	public ActivityClickHandler getMenuHandler()
	{
		return null;
	}

	@Override
	public boolean canSearchContents() { return false; }
	@Override
	public boolean hasMenu() { return false; }
	@Override
	public boolean isRemote() { return true; }
	@Override
	public String getName()
	{
		if (this.addNewHost) return this.context.getResources().getString(R.string.add_new_host);
		return root ? "SMB Root" : this.displayName;
	}
	/**
	 * Placeholder and login-required entries never report as folders, whatever the server says.
	 */
	@Override
	public boolean isDirectory() { return (this.addNewHost || this.requiresLogin) ? false : this.folder; }
	@Override
	public String getPath()
	{
		if (this.addNewHost) return this.context.getResources().getString(R.string.add_new_host);
		return this.path;
	}

	@Override
	public List getChildren() throws MalformedURLException, SmbException
	{
		try
		{
			if (this.root)
			{
				List list = new ArrayList();
				SmbEntry add = new SmbEntry(this.context);
				add.addNewHost = true;
				list.add(add);
				for (FtpAccount host : (ArrayList<FtpAccount>) loadSavedHosts(this.context))
				{
					String url = host.user == null ? "smb://" + host.host + "/" : "smb://" + host.user + ":" + host.password + "@" + host.host + "/";
					SmbEntry e = new SmbEntry(this.context, url);
					// A saved host's trustServer value becomes requiresLogin, and the
					// authentication-failure path below saves hosts with it set to true.
					e.requiresLogin = host.trustServer;
					e.host = host.host;
					list.add(e);
				}
				return list;
			}
			else
			{
				SmbFile site = getSmbFile();
				return wrapFiles(this.context, site.listFiles());
			}
		}
		catch (SmbAuthException e)
		{
			// Only authentication failures are caught; other SMB errors propagate. The failing URL
			// is saved as a host, which also reopens the root, and a toast is shown.
			String address = this.path;
			FtpAccount hostRecord = new FtpAccount(address);
			hostRecord.trustServer = true;
			FileSlickActivity controller = FileSlickService.activity;
			// The activity is read from a static field on the service and may be gone; without a
			// live activity the host is not saved.
			if (controller != null && !controller.isFinishing())
			{
				addSavedHost(controller, hostRecord);
				controller.runOnUiThread(new AuthErrorToast(this, controller, hostRecord));
			}
			e.printStackTrace();
		}

		// Reached only after an authentication failure, and the null stands for no listing.
		return null;
	}

	@Override
	public long getTime()
	{
	    return this.modified;
	}

	@Override
	public Bitmap getIcon()
	{
		// Placeholder and login entries get fixed resource icons; all others return null.
		if (this.addNewHost) return BitmapFactory.decodeResource(context.getResources(), R.drawable.add_folder);
		else if (this.requiresLogin) return BitmapFactory.decodeResource(context.getResources(), R.drawable.key);
		else return null;
	}

	@Override
	public long getSize()
	{
		return this.size;
	}

	@Override
	public boolean delete(FileSlickService job) throws MalformedURLException, SmbException
	{
		// A saved-host entry is removed by taking out a record built from its host name alone.
		if (host != null) /* Remove a saved host from the preferences */
		{
			ArrayList<FtpAccount> hosts = loadSavedHosts(this.context);
			FtpAccount toDelete = new FtpAccount(this.host, null, null);
			Log.i("SavedHosts", "Removing " + this.host);
			hosts.remove(toDelete);
			saveSavedHosts(hosts, this.context);
		}
		else
		{
			SmbFile site = getSmbFile();
			// jCIFS deletes a folder together with its contents.
			site.delete();
		}
		// Reports true whenever no exception was thrown; server failures surface as SmbException.
		return true;
	}

	@Override
	public boolean copyTo(FileNode target, FileSlickService job) throws IOException, InterruptedException, CancelledException, NotFoundException, ConnectException, LoginException, ObexProtocolException, ObexIOException, SAXException, ArchiveException
	{
		if (target instanceof SmbEntry)
		{
			SmbFile local = this.getSmbFile();
			SmbFile site = ((SmbEntry) target).getSmbFile();
			local.copyTo(new SmbFile(site, local.getName()));
			return true;
		}
		else
		{
			/* Other kinds of targets get the files one by one */
			List list = new ArrayList();
			return applyRecursive(this, list, target, job);
		}
	}

	@Override
	public boolean moveTo(FileNode target, FileSlickService job) throws IOException, InterruptedException, CancelledException, NotFoundException, ConnectException, LoginException, ObexProtocolException, ObexIOException, SAXException, ArchiveException
	{
		boolean success;
		SmbFile site = getSmbFile();
		if (target instanceof SmbEntry)
		{
			SmbFile local = ((SmbEntry) target).getSmbFile();
			// A move between SMB nodes is a rename into the target folder, with no overwrite
			// prompt.
			site.renameTo(new SmbFile(local, site.getName()));
			success = true;
		}
		else
		{
			List list = new ArrayList();
			success = applyRecursive(this, list, target, job);
			// The source is deleted only when applyRecursive reports success.
			if (success) site.delete();
		}
		return success;
	}

	@Override
	public void refresh()
	{
	    this.refreshMetadata();
	}

	@Override
	public void accumulateStats(FileMetrics metrics)
	{
		// The placeholder and saved hosts are not files on a server, so they add nothing to the
		// statistics.
		if (addNewHost || host != null) /* Skip the add-host entry and saved hosts */
		{
			return;
		}
		super.accumulateStats(metrics);
	}

	private void refreshMetadata()
	{
		// The root has no server behind it.
		if (this.root) return;

		try
		{
			// Can contact the server; any failure is logged and leaves the earlier values, or the
			// defaults on a new entry.
			SmbFile site = getSmbFile();
			this.displayName = site.getName();
			this.folder = site.isDirectory();
			this.modified = site.lastModified();
			// Size is read only for files, so folders keep their earlier size, 0 on a new entry.
			if (!this.folder) this.size = site.length();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * The host list is one serialized string under the key "smbhosts"; a missing or unreadable
	 * value yields an empty list rather than an error.
	 */
	private static ArrayList loadSavedHosts(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("smbhosts", Context.MODE_PRIVATE);
		ArrayList list = null;
		if (prefs.contains("smbhosts"))
		{
			try
			{
				list = (ArrayList) BusyboxInstaller.deserialize(prefs.getString("smbhosts", null));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (list == null) list = new ArrayList();
		return list;
	}
	private static void saveSavedHosts(ArrayList list, Context context)
	{
		try
		{
			SharedPreferences prefs = context.getSharedPreferences("smbhosts", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			// The whole list is rewritten on each change, and commit writes it synchronously.
			e.putString("smbhosts", BusyboxInstaller.serialize(list));
			e.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void addSavedHost(final FileSlickActivity activity, FtpAccount hostRecord)
	{
		ArrayList<FtpAccount> list = loadSavedHosts(activity);
		// Removing before adding replaces an equal record, if any, and moves it to the end of the
		// list.
		list.remove(hostRecord);
		list.add(hostRecord);
		saveSavedHosts(list, activity);
		// Reopens the SMB root on the UI thread so the updated host list is shown.
		activity.runOnUiThread(new OpenSmbRootTask(activity));
	}

	@Override
	public EntryStream openStream()
	{
		return new SmbInputSource(this);
	}

	@Override
	public boolean copyInto(FileNode src, List dstPath, FileSlickService job) throws IOException, InterruptedException, ConnectException, LoginException, ObexProtocolException
	{
		// Folder entries are skipped; their folders are made from dstPath when files arrive.
		if (src.isDirectory()) return true;
		double total = src.getSize();
		SmbFile dir = this.getSmbFile();
		for (String name : (List<String>) dstPath)
		{
			// The trailing slash makes each step a folder URL that the next name resolves under;
			// without it the next name would replace the last segment.
			dir = new SmbFile(dir, name + "/");
		}
		try
		{
			// Any error here, such as a folder that already exists, is ignored; a real problem
			// shows up when the output stream is opened.
			dir.mkdirs();
		}
		catch (Exception ee)
		{
		}
		// No overwrite prompt is shown, so an existing file of this name is replaced.
		SmbFile local = new SmbFile(dir, src.getName());
		byte[] buffer = new byte[8192];
		EntryStream source = src.openStream();
		InputStream in = source.openStream();
		OutputStream out = null;
		double processed = 0;
		try
		{
			// Opening the output inside the try lets the finally block also release the source and
			// its lock if the server refuses the write.
			out = local.getOutputStream();
			while (true)
			{
				int read = in.read(buffer);
				if (read  < 0) break;
				FileSlickService.checkCancelled();
				out.write(buffer, 0, read);
				if (total > 0)
				{
					processed += read;
					job.updateProgress(processed / total, read);
				}
			}
			return true;
		}
		finally
		{
			BusyboxInstaller.closeQuietly(in);
			BusyboxInstaller.closeQuietly(out);
			source.close();
		}
	}

	@Override
	public boolean makeFolder(String name, FileSlickService job) throws IOException
	{
		SmbFile dir = this.getSmbFile();
		SmbFile child = new SmbFile(dir, name);
		child.mkdirs();
		// Reports true whenever mkdirs does not throw.
		return true;
	}

	@Override
	public boolean rename(String name, FileSlickService job) throws MalformedURLException, SmbException
	{
		SmbFile thisdir = this.getSmbFile();
		// Builds the new name beside this entry, under its parent URL.
		SmbFile child = new SmbFile(thisdir.getParent(), name);
		thisdir.renameTo(child);
		return true;
	}

	/**
	 * Creates the SmbFile on first use, including after deserialization clears the transient
	 * field, and reuses it afterwards.
	 */
	final SmbFile getSmbFile() throws MalformedURLException
	{
		if (smbFile == null)
		{
			Log.i("FileSlick", "Connecting to '" + path.replaceFirst("//[^/]*@", "//") + "'");
			smbFile = new SmbFile(path);
		}
		return smbFile;
	}

}
