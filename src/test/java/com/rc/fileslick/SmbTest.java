/*
 * Runs the SMB browsing and file-operation flow against a local smbd started by
 * src/test/samba/smbd.sh before the tests and stopped after them. One test drives the main
 * activity the way a user does: swipe advances the carousel to a node's page, logIn fills the
 * three-field form, and run starts a FileAction, runs the service it asks for and closes the
 * results dialog. Every wait goes through until, which idles the main looper between 25 ms sleeps,
 * because listings, log-ins and services finish later. Steps share one activity and one share
 * folder, so later steps rely on files that earlier ones made, moved or renamed.
 */
package com.rc.fileslick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.browse.ArchiveFile;
import app.browse.FileNode;
import app.browse.LocalFile;
import app.browse.SmbEntry;
import app.fileops.CopyAction;
import app.fileops.CreateFolderAction;
import app.fileops.DeleteAction;
import app.fileops.FileAction;
import app.fileops.MoveAction;
import app.fileops.RenameAction;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 18: SMB against Debian's samba on 127.0.0.1 (src/test/samba/smbd.sh, started here). */
@RunWith(RobolectricTestRunner.class)
public class SmbTest {
	/**
	 * Static so the class-level start and stop methods share the server process, its run folder
	 * and the folder it serves.
	 */
	static Process smbd;
	static File run, share;

	@BeforeClass
	public static void startSamba() throws Exception {
		// Port 445 must be free first; otherwise open() would succeed against some other server
		// and the tests would talk to it.
		assertFalse("port 445 is already taken", open());
		run = Files.createTempDirectory("samba").toFile();
		share = new File(run, "share");
		// The script gets the run folder as its argument, and its output goes to smbd.out so a
		// failed start can show it.
		smbd = new ProcessBuilder("bash", new File("src/test/samba/smbd.sh").getAbsolutePath(), run.getPath())
				.redirectErrorStream(true).redirectOutput(new File(run, "smbd.out")).start();
		// Polls for up to ten seconds, 200 rounds of 50 ms, until the port accepts a connection.
		for (int i = 0; i < 200 && !open(); i++) Thread.sleep(50);
		assertTrue("smbd did not start: " + new String(Files.readAllBytes(new File(run, "smbd.out").toPath())), open());
		new File(share, "sub").mkdirs();
		write(new File(share, "a.txt"), "hello smb\n");
		write(new File(share, "m.txt"), "move me");
		write(new File(share, "d.txt"), "delete me");
		// box.zip holds one entry named sub, the same name as the share's sub folder, which the
		// copy test below relies on.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(share, "box.zip")))) {
			z.putNextEntry(new ZipEntry("sub"));
			z.write("zipped".getBytes());
		}
	}

	@AfterClass
	public static void stopSamba() throws Exception {
		smbd.destroy();
		smbd.waitFor();
		// After the script's process ends, a samba-dcerpcd still recorded in the run folder's pid
		// file is ended too.
		File pid = new File(run, "pid/samba-dcerpcd.pid");
		if (pid.exists())
			ProcessHandle.of(Long.parseLong(new String(Files.readAllBytes(pid.toPath())).trim())).ifPresent(ProcessHandle::destroy);
	}

	static boolean open() {
		// A connection that opens is closed at once; any exception means nothing is listening.
		try (Socket s = new Socket("127.0.0.1", 445)) { return true; } catch (Exception e) { return false; }
	}

	static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes());
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	static void until(String what, BooleanSupplier done) throws InterruptedException {
		// Up to about ten seconds, 400 rounds of 25 ms, idling before each sleep; what names the
		// condition in the failure message.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** Swipes to a node as a row swipe does: the next page lists the folder or shows its details. */
	static ListAdapter swipe(FileSlickActivity a, FileNode node) {
		// The node must be set and the listener told before the page moves, because the page after
		// the current one is built for swipeNode.
		a.swipeNode = node;
		a.carousel.getListener().onChanged();
		a.carousel.setCurrentPage(a.carousel.currentPage + 1);
		shadowOf(Looper.getMainLooper()).idle();
		return a.getCurrentAdapter();
	}

	static List<FileNode> listing(FileListAdapter l) throws InterruptedException {
		// Copies the files only once loading ends, so later changes to the adapter's list do not
		// alter what the caller holds.
		until("listing of " + l.folder.getPath(), () -> !l.loading);
		return new ArrayList<FileNode>(l.files);
	}

	static FileNode named(List<FileNode> list, String name) {
		for (FileNode n : list) if (name.equals(n.getName())) return n;
		fail(name + " not listed");
		return null;
	}

	static FileListAdapter first(FileSlickActivity a) {
		// Reads the adapter of page 0's list directly, whatever page the carousel is showing.
		return (FileListAdapter) ((ListView) ((View) a.pages.get(0)).findViewById(R.id.list)).getAdapter();
	}

	/** The SMB root on the first page (after OpenSmbRootTask) once it lists n entries. */
	static List<FileNode> smbRoot(FileSlickActivity a, int n) throws InterruptedException {
		FileListAdapter l = first(a);
		// Also requires an SmbEntry folder, so an earlier listing on page 0 is not taken for the
		// root.
		until("SMB root with " + n + " entries", () -> l.folder instanceof SmbEntry && !l.loading && l.files.size() == n);
		return new ArrayList<FileNode>(l.files);
	}

	/** The saved host's entry in an SMB root listing. */
	static SmbEntry saved(List list) {
		// Returns the first entry with a host set, or null if none has one.
		for (Object n : list) if (((SmbEntry) n).host != null) return (SmbEntry) n;
		return null;
	}

	static List<View> rows(ListAdapter details) {
		// Builds every row fresh, so the text reflects the adapter's state at call time; until can
		// call this again to see later text.
		ListView lv = new ListView(RuntimeEnvironment.getApplication());
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < details.getCount(); i++) rows.add(details.getView(i, null, lv));
		return rows;
	}

	static void collect(View v, Class type, List out) {
		if (type.isInstance(v)) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
	}

	static String texts(ListAdapter details) {
		return texts(rows(details));
	}

	static String texts(List<View> rows) {
		// Starts with a newline and ends each text with one, so a check such as "\n10 B\n" matches
		// a whole text only.
		StringBuilder texts = new StringBuilder("\n");
		for (View r : rows) {
			List<TextView> tv = new ArrayList<TextView>();
			collect(r, TextView.class, tv);
			for (TextView t : tv) texts.append(t.getText()).append('\n');
		}
		return texts.toString();
	}

	/** Fills the SMB log-in form on the node's details page and taps "Log in". */
	static void logIn(FileSlickActivity a, FileNode node, String host, String user, String password) {
		List<View> rows = rows(swipe(a, node));
		List<EditText> edits = new ArrayList<EditText>();
		View button = null;
		for (View r : rows) {
			collect(r, EditText.class, edits);
			TextView t = r.findViewById(R.id.text);
			// The button is the row whose visible text view reads "Log in"; hidden texts are
			// skipped.
			if (t != null && t.getVisibility() == View.VISIBLE && "Log in".equals(t.getText().toString())) button = r;
		}
		// Fields are host, user and password in that order; with a null host the prefilled address
		// must be 127.0.0.1.
		assertEquals(3, edits.size());
		if (host != null) edits.get(0).setText(host);
		else assertEquals("127.0.0.1", edits.get(0).getText().toString());
		edits.get(1).setText(user);
		edits.get(2).setText(password);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a file operation the way the confirm dialogs do, and runs the service it asks for. */
	static List run(FileSlickActivity a, FileAction action, List items, List params) throws InterruptedException {
		// Passes copies of the lists; a null params stays null for actions that take no input.
		action.start(new ArrayList(items), params == null ? null : new ArrayList(params), a);
		// Robolectric only records the started service, so it is built from that intent and given
		// one start command here.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(FileSlickService.class, i).create().startCommand(0, 1);
		// Done means a result is present and running is false; the result holds one entry per
		// item, such as "Success".
		until("service finished", () -> FileSlickService.state.result != null && !FileSlickService.state.running);
		List result = FileSlickService.state.result;
		// the results dialog, closed with OK as a user does
		until("results dialog", () -> a.resultsFragment != null && a.resultsFragment.getDialog() != null);
		((AlertDialog) a.resultsFragment.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void smbJobs() throws Exception {
		FileSlickActivity a = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		// Places -> SMB, as PlacesMenuBuilder (id 3) opens it
		a.resetPages();
		a.openFolder(new SmbEntry(a));
		// A fresh root lists only the entry for adding a host.
		List<FileNode> root = smbRoot(a, 1);
		assertTrue(((SmbEntry) root.get(0)).addNewHost);

		// add the host with a wrong password: saved, but opening it is refused with the toast
		logIn(a, root.get(0), "127.0.0.1", "user", "wrong");
		// After the first log-in the root has two entries, the add entry and the saved host.
		SmbEntry host = saved(smbRoot(a, 2));
		assertEquals("127.0.0.1", host.host);
		assertFalse(host.requiresLogin);
		ShadowToast.reset();
		swipe(a, host);
		until("auth error toast", () -> "Authentication error for 127.0.0.1".equals(ShadowToast.getTextOfLatestToast()));
		// The refused open marks the host requiresLogin, so it is read again for the log-in form.
		until("host saved for a log-in", () -> first(a).files.size() == 2 && saved(first(a).files).requiresLogin);
		host = saved(smbRoot(a, 2));

		// log in with the right password on its form
		logIn(a, host, null, "user", "secret");
		until("host logged in", () -> first(a).files.size() == 2 && !saved(first(a).files).requiresLogin);
		host = saved(smbRoot(a, 2));
		// the log names the host without the password
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains("secret"));

		// browse: host -> shares -> folders
		List<FileNode> shares = listing((FileListAdapter) swipe(a, host));
		named(shares, "IPC$/");
		FileNode shareNode = named(shares, "share/");
		List<FileNode> files = listing((FileListAdapter) swipe(a, shareNode));
		FileNode aTxt = named(files, "a.txt");
		FileNode sub = named(files, "sub/");
		assertTrue(sub.isDirectory());
		// a.txt holds "hello smb\n", ten bytes, which the details page shows as 10 B.
		assertEquals(10, aTxt.getSize());

		// the file's details page: size, and the checksums read from the share on a tap
		ListAdapter details = swipe(a, aTxt);
		assertTrue(texts(details).contains("\n10 B\n"));
		for (View r : rows(details))
			if (texts(Arrays.asList(r)).contains("Tap to compute MD5")) r.performClick();
		until("MD5 of a.txt", () -> texts(details).contains("MD5: "));
		// texts is rebuilt on each poll, so the tapped row's new text is seen; the expected value
		// is the MD5 of a.txt's bytes.
		assertTrue(texts(details), texts(details).contains("161737ec0c62633a3eaf76f2e5112f76"));
		// Steps back one page so the later swipes start from the share listing.
		a.carousel.setCurrentPage(a.carousel.currentPage - 1);

		// a file from a zip on the share, copied where a folder has its name, fails and lets the
		// share's stream go, so the copy off below can read the share
		ArchiveFile box = null;
		// The archive opened from box.zip is the ArchiveFile tag on one of its details rows.
		for (View r : rows(swipe(a, named(files, "box.zip"))))
			if (r.getTag(R.id.file) instanceof ArchiveFile) box = (ArchiveFile) r.getTag(R.id.file);
		FileNode zipped = named(listing((FileListAdapter) swipe(a, box)), "sub");
		// Moves back two pages, past the archive listing and the zip's details.
		a.carousel.setCurrentPage(a.carousel.currentPage - 2);
		// Any result other than a single "Success" passes here.
		assertNotEquals(Arrays.asList("Success"), run(a, new CopyAction(shareNode), Arrays.asList(zipped), null));

		// copy off to the SD card, and on into a subfolder (a file and a folder)
		File sd = Environment.getExternalStorageDirectory();
		LocalFile sdNode = new LocalFile(a, sd);
		assertEquals(Arrays.asList("Success"), run(a, new CopyAction(sdNode), Arrays.asList(aTxt), null));
		assertEquals("hello smb\n", read(new File(sd, "a.txt")));
		write(new File(sd, "c.txt"), "copied on");
		new File(sd, "dir").mkdirs();
		write(new File(sd, "dir/e.txt"), "in a folder");
		// One result per item, in order: the file c.txt, then the folder dir with its content.
		assertEquals(Arrays.asList("Success", "Success"), run(a, new CopyAction(sub),
				Arrays.asList(new LocalFile(a, new File(sd, "c.txt")), new LocalFile(a, new File(sd, "dir"))), null));
		assertEquals("copied on", read(new File(share, "sub/c.txt")));
		assertEquals("in a folder", read(new File(share, "sub/dir/e.txt")));

		// move, rename, delete, make a folder
		assertEquals(Arrays.asList("Success"), run(a, new MoveAction(sub), Arrays.asList(named(files, "m.txt")), null));
		assertFalse(new File(share, "m.txt").exists());
		assertEquals("move me", read(new File(share, "sub/m.txt")));
		// The new name is the action's only parameter; aTxt still points at a.txt in the share
		// root.
		assertEquals(Arrays.asList("Success"), run(a, new RenameAction(), Arrays.asList(aTxt), Arrays.asList("r.txt")));
		assertFalse(new File(share, "a.txt").exists());
		assertEquals("hello smb\n", read(new File(share, "r.txt")));
		assertEquals(Arrays.asList("Success"), run(a, new DeleteAction(), Arrays.asList(named(files, "d.txt")), null));
		assertFalse(new File(share, "d.txt").exists());
		// The parent is the item and the new folder's name is the parameter.
		assertEquals(Arrays.asList("Success"), run(a, new CreateFolderAction(), Arrays.asList(shareNode), Arrays.asList("newdir")));
		assertTrue(new File(share, "newdir").isDirectory());

		// forget the host
		assertEquals(Arrays.asList("Success"), run(a, new DeleteAction(), Arrays.asList(host), null));
		a.resetPages();
		a.openFolder(new SmbEntry(a));
		// Reopening the root and finding only one entry again shows the host is no longer saved.
		until("host forgotten", () -> !first(a).loading && first(a).files.size() == 1);
	}
}
