package app.browse;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rc.fileslick.ActivityClickHandler;
import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;
import app.errors.NotFoundException;
import app.errors.ObexIOException;
import app.errors.ObexProtocolException;
import app.remote.ConnectionSession;
import archive.ArchiveException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPFile;
import org.xml.sax.SAXException;

/**
 * A node on an FTP server, or the virtual root that lists an add-host entry plus the saved hosts.
 * A saved host is the folder its login lands in (path ""); paths below it are relative to that
 * folder, so the session never changes its working directory.
 */
public final class FtpHost extends FileNode {
	/** Live sessions by host name; others set it to null to drop them, so it is recreated lazily. */
	public static Map sessionCache;

	public boolean placeholder;
	/** A saved host whose login was refused: shown as its form instead of a folder. */
	public boolean isEnabled;
	public ConnectionSettings host;

	private boolean root;
	private String path;
	private String name;
	private boolean folder;
	private long size;
	private long modified;

	public FtpHost(Context context) {
		super(context);
		this.root = true;
		this.path = "";
	}

	private FtpHost(Context context, ConnectionSettings host, String path, String name, boolean folder, long size, long modified) {
		super(context);
		this.host = host;
		this.path = path;
		this.name = name;
		this.folder = folder;
		this.size = size;
		this.modified = modified;
	}

	private static synchronized ConnectionSession getSession(ConnectionSettings host) throws ConnectException, LoginException {
		if (sessionCache == null) sessionCache = new HashMap();
		ConnectionSession session = (ConnectionSession) sessionCache.get(host.profileName);
		if (session != null && !session.client.isAvailable()) {
			session.disconnect();
			session = null;
		}
		if (session == null) {
			session = new ConnectionSession(host);
			sessionCache.put(host.profileName, session);
		}
		return session;
	}

	/** A path below this node's folder. */
	private String childPath(String child) {
		return path.length() == 0 ? child : path + "/" + child;
	}

	private String parentPath() {
		int i = path.lastIndexOf('/');
		return i < 0 ? "" : path.substring(0, i);
	}

	private FtpHost wrap(String path, FTPFile f) {
		long time = f.getTimestamp() == null ? 0 : f.getTimestamp().getTimeInMillis();
		return new FtpHost(context, host, path, f.getName(), f.isDirectory(), f.getSize(), time);
	}

	@Override
	public String getName() {
		if (placeholder) return context.getResources().getString(R.string.add_new_host);
		if (root) return "FTP Root";
		return path.length() == 0 ? host.profileName : name;
	}

	@Override
	public String getPath() {
		if (placeholder) return context.getResources().getString(R.string.add_new_host);
		if (root) return "FTP Root";
		return "ftp://" + host.profileName + "/" + path;
	}

	@Override
	public long getTime() {
		return modified;
	}

	@Override
	public boolean isDirectory() {
		if (placeholder || isEnabled) return false;
		return root || path.length() == 0 || folder;
	}

	@Override
	public Bitmap getIcon() {
		if (placeholder) return BitmapFactory.decodeResource(context.getResources(), R.drawable.add_folder);
		if (isEnabled) return BitmapFactory.decodeResource(context.getResources(), R.drawable.key);
		return null;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public List getChildren() throws IOException, ConnectException, LoginException {
		List list = new ArrayList();
		if (root) {
			FtpHost add = new FtpHost(context);
			add.root = false;
			add.placeholder = true;
			list.add(add);
			for (ConnectionSettings settings : (List<ConnectionSettings>) loadSavedHosts(context)) {
				list.add(new FtpHost(context, settings, "", settings.profileName, true, 0, 0));
			}
			return list;
		}
		FTPFile[] files;
		try {
			ConnectionSession session = getSession(host);
			synchronized (session) {
				files = path.length() == 0 ? session.client.listFiles() : session.client.listFiles(path);
			}
		} catch (LoginException e) {
			// the host's form shows again from the list, to correct the log-in
			if (path.length() == 0) isEnabled = true;
			throw e;
		}
		for (FTPFile f : files) {
			if (f == null || f.getName().equals(".") || f.getName().equals("..")) continue;
			list.add(wrap(childPath(f.getName()), f));
		}
		return list;
	}

	/**
	 * Reads size and date again from the listing of the parent folder.
	 */
	@Override
	public void refresh() throws IOException {
		if (root || placeholder || path.length() == 0) return;
		try {
			ConnectionSession session = getSession(host);
			String parent = parentPath();
			FTPFile[] files;
			synchronized (session) {
				files = parent.length() == 0 ? session.client.listFiles() : session.client.listFiles(parent);
			}
			for (FTPFile f : files) {
				if (f != null && f.getName().equals(name)) {
					folder = f.isDirectory();
					size = f.getSize();
					modified = f.getTimestamp() == null ? 0 : f.getTimestamp().getTimeInMillis();
				}
			}
		} catch (ConnectException e) {
			throw new IOException(e.getMessage());
		} catch (LoginException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Each stream gets a connection of its own, so reads never block the listing session; close()
	 * ends them.
	 */
	@Override
	public EntryStream openStream() {
		return new EntryStream() {
			private List sessions = new ArrayList();

			@Override
			public InputStream openStream() throws IOException, ConnectException, LoginException {
				final ConnectionSession session = new ConnectionSession(host);
				sessions.add(session);
				InputStream in = session.client.retrieveFileStream(path);
				if (in == null) {
					session.disconnect();
					throw new IOException(session.client.getReplyString());
				}
				return new FilterInputStream(in) {
					private boolean closed;

					// callers may close twice; the transfer's reply is read once
					@Override
					public void close() throws IOException {
						if (closed) return;
						closed = true;
						super.close();
						session.client.completePendingCommand();
					}
				};
			}

			@Override
			public void close() {
				for (ConnectionSession session : (List<ConnectionSession>) sessions) {
					session.disconnect();
				}
				sessions.clear();
			}
		};
	}

	@Override
	public boolean canSearchContents() { return false; }
	@Override
	public boolean hasMenu() { return false; }
	@Override
	public boolean isRemote() { return true; }
	@Override
	public ActivityClickHandler getMenuHandler() { return null; }

	/** True if the folder dir holds an entry named name. */
	private static boolean exists(ConnectionSession session, String dir, String name) throws IOException {
		FTPFile[] files = dir.length() == 0 ? session.client.listFiles() : session.client.listFiles(dir);
		for (FTPFile f : files) {
			if (f != null && f.getName().equals(name)) return true;
		}
		return false;
	}

	@Override
	public boolean copyInto(FileNode source, List dstPath, FileSlickService service) throws IOException, InterruptedException, ConnectException, LoginException {
		// folders are made from dstPath when their files arrive
		if (source.isDirectory()) return true;
		FileSlickService.checkCancelled();
		double total = source.getSize();
		ConnectionSession session = getSession(host);
		synchronized (session) {
			String dir = path;
			for (String name : (List<String>) dstPath) {
				dir = dir.length() == 0 ? name : dir + "/" + name;
				// fails harmlessly when the folder is there already
				session.client.makeDirectory(dir);
			}
			String target = dir.length() == 0 ? source.getName() : dir + "/" + source.getName();
			if (exists(session, dir, source.getName())) {
				if (!service.confirmOverwrite(getPath() + target.substring(path.length()))) return false;
			}
			EntryStream stream = source.openStream();
			InputStream in = stream.openStream();
			OutputStream out = session.client.storeFileStream(target);
			if (out == null) {
				BusyboxInstaller.closeQuietly(in);
				stream.close();
				throw new IOException(session.client.getReplyString());
			}
			double processed = 0;
			byte[] buffer = new byte[8192];
			try {
				while (true) {
					int read = in.read(buffer);
					if (read < 0) break;
					FileSlickService.checkCancelled();
					out.write(buffer, 0, read);
					if (total > 0) {
						processed += read;
						service.updateProgress(processed / total, read);
					}
				}
			} finally {
				BusyboxInstaller.closeQuietly(in);
				BusyboxInstaller.closeQuietly(out);
				stream.close();
				if (!session.client.completePendingCommand()) throw new IOException(session.client.getReplyString());
			}
			return true;
		}
	}

	@Override
	public boolean copyTo(FileNode target, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, SAXException, ArchiveException {
		// FTP has no copy on the server, so files go one by one through copyInto
		return applyRecursive(this, new ArrayList(), target, service);
	}

	@Override
	public boolean moveTo(FileNode target, FileSlickService service) throws IOException, InterruptedException, ObexProtocolException, NotFoundException, ConnectException, LoginException, CancelledException, ObexIOException, SAXException, ArchiveException {
		if (target instanceof FtpHost && ((FtpHost) target).host != null && ((FtpHost) target).host.equals(host) && path.length() != 0) {
			FtpHost dir = (FtpHost) target;
			ConnectionSession session = getSession(host);
			synchronized (session) {
				if (exists(session, dir.path, name) && !service.confirmOverwrite(dir.getPath() + "/" + name)) return false;
				return session.client.rename(path, dir.childPath(name));
			}
		}
		if (copyTo(target, service)) return delete(service);
		return false;
	}

	private static boolean deleteRecursive(ConnectionSession session, String path) throws IOException, InterruptedException {
		FileSlickService.checkCancelled();
		for (FTPFile f : session.client.listFiles(path)) {
			if (f == null || f.getName().equals(".") || f.getName().equals("..")) continue;
			String child = path + "/" + f.getName();
			if (f.isDirectory()) deleteRecursive(session, child);
			else session.client.deleteFile(child);
		}
		return session.client.removeDirectory(path);
	}

	@Override
	public boolean delete(FileSlickService service) throws IOException, InterruptedException, ConnectException, LoginException {
		if (root || placeholder) return false;
		if (path.length() == 0) {
			// a saved host is only forgotten
			ArrayList hosts = loadSavedHosts(context);
			hosts.remove(host);
			saveSavedHosts(hosts, context);
			return true;
		}
		ConnectionSession session = getSession(host);
		synchronized (session) {
			return folder ? deleteRecursive(session, path) : session.client.deleteFile(path);
		}
	}

	/** Makes the folder name inside this one. */
	@Override
	public boolean makeFolder(String name, FileSlickService service) throws IOException, ConnectException, LoginException {
		if (root || placeholder) return false;
		ConnectionSession session = getSession(host);
		synchronized (session) {
			return session.client.makeDirectory(childPath(name));
		}
	}

	/** Renames this entry to name in its own folder. */
	@Override
	public boolean rename(String name, FileSlickService service) throws IOException, ConnectException, LoginException {
		if (root || placeholder || path.length() == 0) return false;
		String parent = parentPath();
		String target = parent.length() == 0 ? name : parent + "/" + name;
		ConnectionSession session = getSession(host);
		synchronized (session) {
			if (exists(session, parent, name) && !service.confirmOverwrite("ftp://" + host.profileName + "/" + target)) return false;
			return session.client.rename(path, target);
		}
	}

	/**
	 * Hosts are stored as one serialized list under the key "ftphosts"; a missing or unreadable
	 * value yields an empty list.
	 */
	private static ArrayList loadSavedHosts(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ftphosts", Context.MODE_PRIVATE);
		ArrayList list = null;
		if (prefs.contains("ftphosts")) {
			try {
				list = (ArrayList) BusyboxInstaller.deserialize(prefs.getString("ftphosts", null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (list == null) list = new ArrayList();
		return list;
	}

	private static void saveSavedHosts(ArrayList list, Context context) {
		try {
			SharedPreferences.Editor e = context.getSharedPreferences("ftphosts", Context.MODE_PRIVATE).edit();
			e.putString("ftphosts", BusyboxInstaller.serialize(list));
			e.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the host (one entry per host name, the new one last), drops the live sessions so they
	 * reconnect with the new settings, and shows the FTP root again.
	 */
	public static void addHost(Context context, ConnectionSettings settings) {
		ArrayList list = loadSavedHosts(context);
		list.remove(settings);
		list.add(settings);
		saveSavedHosts(list, context);
		final Map old;
		synchronized (FtpHost.class) {
			old = sessionCache;
			sessionCache = null;
		}
		if (old != null) {
			// disconnecting talks to the servers, so it stays off the UI thread
			new Thread() {
				@Override
				public void run() {
					for (ConnectionSession session : (Collection<ConnectionSession>) old.values()) {
						session.disconnect();
					}
				}
			}.start();
		}
		if (context instanceof FileSlickActivity) {
			FileSlickActivity activity = (FileSlickActivity) context;
			activity.openFolder(new FtpHost(activity));
			activity.setTitleText(activity.getResources().getString(R.string.network_ftp));
		}
	}
}
