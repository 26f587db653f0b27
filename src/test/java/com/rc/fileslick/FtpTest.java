/*
 * Runs one Robolectric test against an Apache FtpServer running in the same process. startServer
 * builds a home tree and a self-signed PKCS12 key, then opens two listeners on free ports: one for
 * plain FTP and explicit TLS, one for implicit TLS. The test fills the host form with logIn and
 * opens hosts and folders with swipeTo, root and browse. It runs file actions through
 * FileSlickService with run and checks what landed on the server's disk under home. Listings and
 * service work finish off the main thread, so every helper sleeps briefly and idles the main
 * looper in a bounded loop. The fields home, port and implicitPort are set by startServer and must
 * only be read after it returns.
 */
package com.rc.fileslick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.browse.FileNode;
import app.browse.FtpHost;
import app.browse.LocalFile;
import app.fileops.CopyAction;
import app.fileops.CreateFolderAction;
import app.fileops.DeleteAction;
import app.fileops.FileAction;
import app.fileops.MoveAction;
import app.fileops.RenameAction;
import app.remote.ConnectionSession;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTPSClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: FTP hosts through the form (FTP, FTPES, FTPS), browse, details, copy, rename, delete, new folder. */
@RunWith(RobolectricTestRunner.class)
public class FtpTest {
	/**
	 * The server user's home directory; after each file action the test reads this tree directly
	 * to see what the server actually wrote, instead of trusting the app's own listing.
	 */
	private File home;
	/**
	 * Both listeners ask for port 0, so these hold the real ports, read back from the listeners
	 * once the server has started.
	 */
	private int port, implicitPort;

	/**
	 * Runs every task queued on the main looper, so callbacks posted by background listings,
	 * dialogs and the service take effect before the next check.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Apache FtpServer on 127.0.0.1: FTP and FTPES on one listener, implicit FTPS on another. */
	private FtpServer startServer(File dir) throws Exception {
		// The home tree holds hello.txt (10 bytes, the size the details check expects) and docs,
		// whose accented file name later proves that names are listed as UTF-8.
		home = new File(dir, "home");
		new File(home, "docs").mkdirs();
		Files.write(new File(home, "hello.txt").toPath(), "hello ftp\n".getBytes());
		Files.write(new File(home, "docs/readme.txt").toPath(), "read me".getBytes());
		Files.write(new File(home, "docs/café-menü.txt").toPath(), "menu".getBytes());
		File ks = new File(dir, "ks.p12");
		// Uses keytool from the running JVM to make the key pair; asserting exit code 0 stops the
		// test here if that fails, since the SSL configuration below needs this file. The CN
		// matches the address the listeners bind.
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "ftp", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2").start().waitFor());
		FtpServerFactory sf = new FtpServerFactory();
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser u = new BaseUser();
		u.setName("user");
		u.setPassword("secret");
		u.setHomeDirectory(home.getPath());
		// WritePermission is what lets the uploads, rename, new folder, move and delete steps
		// succeed; without it the user can only read.
		u.setAuthorities(Arrays.asList(new Authority[] {new WritePermission()}));
		um.save(u);
		sf.setUserManager(um);
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(ks);
		ssl.setKeystorePassword("secret");
		ssl.setKeystoreType("PKCS12");
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(0);
		lf.setSslConfiguration(ssl.createSslConfiguration());
		// The same ListenerFactory is used twice: each createListener takes the factory's settings
		// at that moment. So "default" is created before implicit SSL is turned on and serves
		// plain FTP and FTPES, and "implicit" is created after it.
		sf.addListener("default", lf.createListener());
		lf.setImplicitSsl(true);
		sf.addListener("implicit", lf.createListener());
		FtpServer server = sf.createServer();
		server.start();
		// Read after start, because with port 0 the bound port is only known once the listener is
		// open.
		port = sf.getListener("default").getPort();
		implicitPort = sf.getListener("implicit").getPort();
		return server;
	}

	/**
	 * pages holds one view per carousel page; this returns the ListView of the page the carousel
	 * currently shows.
	 */
	private static ListView list(FileSlickActivity a) {
		return (ListView) ((View) a.pages.get(a.carousel.currentPage)).findViewById(R.id.list);
	}

	/**
	 * Sorted, so that comparisons don't depend on listing order. A null files list yields an empty
	 * list, which is how the failed-login listings are checked.
	 */
	private static List<String> names(FileListAdapter l) {
		List<String> n = new ArrayList<String>();
		if (l.files != null)
			for (Object o : l.files) n.add(((FileNode) o).getName());
		java.util.Collections.sort(n);
		return n;
	}

	/**
	 * Matches the exact name; when it is missing, the AssertionError lists the names that are
	 * present, to show what the listing held.
	 */
	private static FileNode node(FileListAdapter l, String name) {
		for (Object o : l.files)
			if (((FileNode) o).getName().equals(name)) return (FileNode) o;
		throw new AssertionError(name + " not in " + names(l));
	}

	/** Touches node's row and scrolls the carousel on, as a swipe does. */
	private static void swipeTo(FileSlickActivity a, FileNode node) {
		// Each row is bound fresh with a null convertView and matched by identity of its R.id.file
		// tag, not by name. The ACTION_DOWN marks that row as the one to open, onChanged notifies
		// the carousel, and moving to the next page opens it. The final idle lets the new page
		// start listing.
		ListView lv = list(a);
		ListAdapter ad = lv.getAdapter();
		for (int p = 0; p < ad.getCount(); p++) {
			View row = ad.getView(p, null, lv);
			if (row.getTag(R.id.file) == node) {
				row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
				a.carousel.getListener().onChanged();
				a.carousel.setCurrentPage(a.carousel.currentPage + 1);
				idle();
				return;
			}
		}
		// Reached only when no position's row carries this node, for example when the listing has
		// changed since the node was taken.
		fail("no row for " + node.getName());
	}

	/** Every view of the current page's rows, freshly bound. */
	private static List<View> views(FileSlickActivity a) {
		// Binds every adapter position rather than reading the ListView's children, so rows the
		// ListView has not laid out are included as well.
		ListView lv = list(a);
		ListAdapter ad = lv.getAdapter();
		List<View> out = new ArrayList<View>();
		for (int p = 0; p < ad.getCount(); p++) collect(ad.getView(p, null, lv), out);
		return out;
	}

	/**
	 * Depth-first with each parent before its children, so the order matches the layout order of
	 * every row.
	 */
	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * Keeps views in collection order, so an index such as get(3) means the fourth view of that
	 * type across all rows of the page.
	 */
	private static <T> List<T> of(List<View> views, Class<T> c) {
		List<T> out = new ArrayList<T>();
		for (View v : views) if (c.isInstance(v)) out.add(c.cast(v));
		return out;
	}

	/**
	 * A TextView that is itself a whole freshly bound row has no parent and is skipped. For the
	 * rest, the loop climbs to the ancestor just below the ListView, or to the topmost ancestor
	 * when the row isn't attached, so the click reaches the row's own listener.
	 */
	private static View rowWithText(FileSlickActivity a, String text) {
		for (View v : views(a))
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getParent() != null) {
				View row = v;
				while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) row = (View) row.getParent();
				return row;
			}
		throw new AssertionError("no row " + text);
	}

	/** Fills the host form on the current page (security through its picker; -1 keeps it) and logs in. */
	private void logIn(FileSlickActivity a, int security, int port, String password, boolean passive, boolean trust) throws Exception {
		// Security above 0 opens the chooser from the fourth EditText and picks that item index.
		// Security 0 keeps the form's default. Security -1 also skips the default-port check, for
		// a saved host's form that already has its settings.
		if (security > 0) {
			of(views(a), EditText.class).get(3).performClick();
			idle();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(security);
			idle();
		}
		List<View> v = views(a);
		List<EditText> edits = of(v, EditText.class);
		// The chooser sets the default port. For example, security 1, the implicit FTPS entry,
		// must have put 990 in the field, and every other choice must have put 21.
		if (security >= 0) assertEquals(security == 1 ? "990" : "21", edits.get(4).getText().toString());
		// The EditTexts in order are host, user, password, security (index 3, read-only, opened by
		// click) and port (index 4).
		edits.get(0).setText("127.0.0.1");
		edits.get(1).setText("user");
		edits.get(2).setText(password);
		edits.get(4).setText("" + port);
		List<CheckBox> checks = of(v, CheckBox.class);
		// The trust box is set only when the form shows two checkboxes; the passive box is always
		// the last one.
		if (checks.size() == 2) checks.get(0).setChecked(trust); // trust server
		checks.get(checks.size() - 1).setChecked(passive);
		// The first page's files reference is recorded before the click. The loop then waits up to
		// 200 × 25 ms = 5 s for a new list that is no longer loading, which marks that the host
		// was saved and the root listed again.
		FileListAdapter first = (FileListAdapter) ((ListView) ((View) a.pages.get(0)).findViewById(R.id.list)).getAdapter();
		Object before = first.files;
		rowWithText(a, a.getString(R.string.log_in)).performClick();
		// the host is saved and the FTP root is listed again on the first page
		for (int n = 0; n < 200 && (first.files == before || first.loading); n++) {
			Thread.sleep(25);
			idle();
		}
	}

	/** Runs an action the way the menus start it: FileAction.start, then the service's worker. */
	private static List run(FileSlickActivity a, FileAction action, FileNode node, String name) throws Exception {
		// Passes the node and an optional one-element name list in the form the menus use. The
		// activity only records the service start, so the intent is taken from the shadow and a
		// service is built and started with it here.
		action.start(new ArrayList(Arrays.asList(node)), name == null ? null : new ArrayList(Arrays.asList(name)), a);
		Intent i = shadowOf(a).getNextStartedService();
		FileSlickService s = Robolectric.buildService(FileSlickService.class, i).create().get();
		s.onStartCommand(i, 0, 1);
		// FileSlickService.state is static and shared by every run. The loop polls it for up to
		// 400 × 25 ms = 10 s, and its result is a list of messages such as "Success".
		for (int n = 0; n < 400 && !FileSlickService.state.finished; n++) {
			Thread.sleep(25);
			idle();
		}
		return FileSlickService.state.result;
	}

	private static String md5(byte[] b) throws Exception {
		StringBuilder s = new StringBuilder();
		// Two lowercase hex digits per digest byte, e.g. byte 10 becomes "0a", matching the text
		// the details page shows after "MD5: ".
		for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
		return s.toString();
	}

	/** Back on page 0, the FTP root: the saved host and the add entry. */
	private static FileListAdapter root(FileSlickActivity a) throws Exception {
		// Page 0 holds the FTP root. Once a host is saved, it lists that host by its address plus
		// the add-new-host entry.
		a.carousel.setCurrentPage(0);
		idle();
		return root(a, Arrays.asList("127.0.0.1", a.getString(R.string.add_new_host)));
	}

	/** The first page once it lists names (the root is reloaded into the same adapter). */
	private static FileListAdapter root(FileSlickActivity a, List<String> names) throws Exception {
		FileListAdapter root = (FileListAdapter) a.getCurrentAdapter();
		// Waits up to 5 s until the reloaded adapter shows an FtpHost folder that has finished
		// loading with exactly these names. The assertion after the loop reports the last names
		// seen if that never happens.
		for (int n = 0; n < 200 && !(root.folder instanceof FtpHost && !root.loading && names.equals(names(root))); n++) {
			Thread.sleep(25);
			idle();
		}
		assertEquals(names, names(root));
		return root;
	}

	private static FileNode host(FileSlickActivity a) throws Exception {
		return node(root(a), "127.0.0.1");
	}

	/** The saved host's folder, freshly listed. */
	private static FileListAdapter browse(FileSlickActivity a) throws Exception {
		// Opens the host from the refreshed root, then waits for the new page's listing.
		swipeTo(a, host(a));
		return Ui.listed(a);
	}

	@Test
	public void hostsBrowseDetailsAndFileOperations() throws Exception {
		FtpServer server = startServer(Files.createTempDirectory("ftp").toFile());
		try {
			ActivityController<FileSlickActivity> started = Robolectric.buildActivity(FileSlickActivity.class).setup();
			FileSlickActivity a = started.get();
			Ui.listed(a);
			a.placesMenu.onItemClick(null, 0, 8); // Places -> FTP
			idle();
			// No host has been saved yet, so the root shows only the add entry.
			FileListAdapter root = root(a, Arrays.asList(a.getString(R.string.add_new_host)));

			// FTP, active mode
			swipeTo(a, node(root, a.getString(R.string.add_new_host)));
			// Security 0 (plain FTP) with passive unticked, which keeps the session in active
			// mode.
			logIn(a, 0, port, "secret", false, false);
			assertEquals(Arrays.asList("docs", "hello.txt"), names(browse(a)));
			swipeTo(a, node(Ui.listed(a), "docs"));
			// charset AUTO: UTF-8 names, as the server's FEAT offers
			assertEquals(Arrays.asList("café-menü.txt", "readme.txt"), names(Ui.listed(a)));

			// FTPES, "trust server" unticked: the self-signed certificate is refused, shown in the list
			swipeTo(a, node(root(a), a.getString(R.string.add_new_host)));
			logIn(a, 2, port, "secret", true, false);
			// The failed connection leaves no rows; its error text is carried in the adapter's
			// emptyMessage instead.
			FileListAdapter failed = browse(a);
			assertTrue(names(failed).isEmpty());
			assertTrue(failed.emptyMessage, failed.emptyMessage.contains("certification path"));

			// FTPES with a wrong password: the server's refusal is shown in the list
			swipeTo(a, node(root(a), a.getString(R.string.add_new_host)));
			logIn(a, 2, port, "wrong", true, true);
			failed = browse(a);
			assertTrue(names(failed).isEmpty());
			// 530 is the FTP reply code for a refused login.
			assertTrue(failed.emptyMessage, failed.emptyMessage.contains("530"));
			// the host now opens as its form, to correct the password
			FileNode refused = host(a);
			// After a refused login the host is not a directory, so swiping it opens its form
			// again with the user name kept. logIn with -1 then leaves the saved security mode
			// alone.
			assertFalse(refused.isDirectory());
			swipeTo(a, refused);
			assertEquals("user", of(views(a), EditText.class).get(1).getText().toString());
			logIn(a, -1, port, "secret", true, true);
			assertEquals(Arrays.asList("docs", "hello.txt"), names(browse(a)));
			// The session cache is keyed by host address; an FTPSClient here shows that the cached
			// session used TLS.
			assertTrue(((ConnectionSession) FtpHost.sessionCache.get("127.0.0.1")).client instanceof FTPSClient);

			// FTPS (implicit), passive
			swipeTo(a, node(root(a), a.getString(R.string.add_new_host)));
			// Security 1 is the implicit FTPS entry, so this host uses the listener that starts
			// with TLS.
			logIn(a, 1, implicitPort, "secret", true, true);
			FileNode ftp = host(a);
			swipeTo(a, ftp);
			FileNode hello = node(Ui.listed(a), "hello.txt");
			assertTrue(((ConnectionSession) FtpHost.sessionCache.get("127.0.0.1")).client instanceof FTPSClient);

			// details: size and, on request, the hashes
			swipeTo(a, hello);
			// The check happens inside rowWithText, which throws if no row shows 10 bytes
			// formatted this way.
			rowWithText(a, BusyboxInstaller.formatBytes(10, true));
			rowWithText(a, a.getString(R.string.calc_hashes)).performClick();
			String md5 = "MD5: " + md5("hello ftp\n".getBytes());
			boolean hashed = false;
			// Hashing ends off the main thread, so every bound TextView is scanned each round, for
			// up to 5 s.
			for (int n = 0; n < 200 && !hashed; n++) {
				Thread.sleep(25);
				idle();
				for (TextView t : of(views(a), TextView.class)) hashed |= md5.equals(t.getText().toString());
			}
			assertTrue(md5, hashed);

			// copy off to the SD card, and a file and a folder on
			File sd = Environment.getExternalStorageDirectory();
			// The destination is the local SD card, so this copies the FTP file down.
			assertEquals(Arrays.asList("Success"), run(a, new CopyAction(new LocalFile(a, sd)), hello, null));
			assertEquals("hello ftp\n", new String(Files.readAllBytes(new File(sd, "hello.txt").toPath())));
			Files.write(new File(sd, "local.txt").toPath(), "from the phone".getBytes());
			new File(sd, "up").mkdirs();
			Files.write(new File(sd, "up/a.txt").toPath(), "in a folder".getBytes());
			// The same CopyAction with the host as destination uploads a single file and then a
			// whole folder; both are checked on the server's disk.
			assertEquals(Arrays.asList("Success"), run(a, new CopyAction(ftp), new LocalFile(a, new File(sd, "local.txt")), null));
			assertEquals(Arrays.asList("Success"), run(a, new CopyAction(ftp), new LocalFile(a, new File(sd, "up")), null));
			assertEquals("from the phone", new String(Files.readAllBytes(new File(home, "local.txt").toPath())));
			assertEquals("in a folder", new String(Files.readAllBytes(new File(home, "up/a.txt").toPath())));

			// rename, new folder, move into it, delete
			FileListAdapter files = browse(a);
			assertEquals(Arrays.asList("docs", "hello.txt", "local.txt", "up"), names(files));
			// The new name travels in the name list that run passes to start.
			assertEquals(Arrays.asList("Success"), run(a, new RenameAction(), node(files, "local.txt"), "renamed.txt"));
			assertTrue(new File(home, "renamed.txt").isFile() && !new File(home, "local.txt").exists());
			// The host node itself is the parent, so "made" is created in the home root.
			assertEquals(Arrays.asList("Success"), run(a, new CreateFolderAction(), ftp, "made"));
			assertTrue(new File(home, "made").isDirectory());
			// A fresh listing is needed so that "made" has a node to serve as the MoveAction
			// destination.
			files = browse(a);
			assertEquals(Arrays.asList("Success"), run(a, new MoveAction(node(files, "made")), node(files, "renamed.txt"), null));
			assertTrue(new File(home, "made/renamed.txt").isFile() && !new File(home, "renamed.txt").exists());
			// "up" still holds a.txt, so this deletes a non-empty folder.
			assertEquals(Arrays.asList("Success"), run(a, new DeleteAction(), node(files, "up"), null));
			assertEquals(Arrays.asList("Success"), run(a, new DeleteAction(), node(files, "hello.txt"), null));
			assertFalse(new File(home, "up").exists() || new File(home, "hello.txt").exists());
			assertEquals(Arrays.asList("docs", "made"), names(browse(a)));

			// the screen turns while the security chooser is open: the activity is made anew, without it
			swipeTo(a, node(root(a), a.getString(R.string.add_new_host)));
			// Opens the security chooser and then recreates the activity; no fragment tagged
			// "selectsecurity" may come back in the new activity.
			of(views(a), EditText.class).get(3).performClick();
			idle();
			started.recreate();
			idle();
			assertNull(started.get().getSupportFragmentManager().findFragmentByTag("selectsecurity"));
		} finally {
			// Stopped in finally, so the listeners are closed even when an assertion fails.
			server.stop();
		}
	}
}
