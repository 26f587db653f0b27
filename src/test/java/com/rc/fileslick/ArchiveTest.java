/*
 * Drives archive work through the real activity and service under Robolectric and checks the files
 * with host tools (unzip, tar, 7z) on the emulated external storage. Helpers find rows by binding
 * every adapter position and tap popup rows through the PopupMenu layout. A started service is run
 * by hand until its shared state says finished, and its dialogs are answered on the way. Each test
 * writes its files to disk before starting the activity, so the first listing shows them.
 */
package com.rc.fileslick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.browse.ArchiveFile;
import app.browse.FileNode;
import app.browse.LocalFile;
import app.fileops.CopyAction;
import app.fileops.CreateFolderAction;
import app.fileops.DeleteAction;
import app.fileops.FileAction;
import app.fileops.RenameAction;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12-14: create zip/tar/tar.gz/tar.bz2 from the selection; browse and change a zip and a tar; extract a zip with a password. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
	private final File sd = Environment.getExternalStorageDirectory();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	/**
	 * Runs a host command with stderr merged in; a non-zero exit fails the test, with the output
	 * as the message.
	 */
	private static String sh(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private static List<String> names(FileListAdapter l) {
		List<String> n = new ArrayList<String>();
		for (Object o : l.files) n.add(((FileNode) o).getName());
		Collections.sort(n);
		return n;
	}

	private static FileNode node(FileListAdapter l, String name) {
		for (Object o : l.files)
			if (((FileNode) o).getName().equals(name)) return (FileNode) o;
		throw new AssertionError(name + " not in " + names(l));
	}

	/** The rows of the current page, freshly bound. */
	private static List<View> rows(FileSlickActivity a) {
		ListView lv = (ListView) ((View) a.pages.get(a.carousel.currentPage)).findViewById(R.id.list);
		ListAdapter ad = lv.getAdapter();
		List<View> out = new ArrayList<View>();
		// Calling getView with no view to reuse binds every position, including rows scrolled out
		// of sight.
		for (int p = 0; p < ad.getCount(); p++) out.add(ad.getView(p, null, lv));
		return out;
	}

	/** Touches the row tagged with a node of that class (and name), then swipes on to its page. */
	private static void open(FileSlickActivity a, Class<?> c, String name) {
		for (View row : rows(a)) {
			Object tag = row.getTag(R.id.file);
			if (c.isInstance(tag) && (name == null || name.equals(((FileNode) tag).getName()))) {
				// The test relies on a single touch down at (0,0) to make the row open its node.
				// The carousel is then told its pages changed and moved one page on, where that
				// node shows.
				row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
				a.carousel.getListener().onChanged();
				a.carousel.setCurrentPage(a.carousel.currentPage + 1);
				idle();
				return;
			}
		}
		fail("no row for " + name);
	}

	private static void clickPopupRow(String title) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Walks the layout PopupMenu builds: the ScrollView's only child holds the rows, and an
		// item row has its icon at 0 and its title at 1. Header views that are not ViewGroups are
		// skipped.
		ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof ViewGroup && ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString().equals(title)) {
				row.performClick();
				idle();
				return;
			}
		}
		fail("no popup row " + title);
	}

	/** Runs the service the UI started until it finishes; a question gets typed into its dialog, a replace question is answered Yes. */
	private static List serve(FileSlickActivity a, String answer) throws Exception {
		Intent i = shadowOf(a).getNextStartedService();
		// The intent the activity recorded as started is handed to a service built here and run
		// through onStartCommand.
		FileSlickService s = Robolectric.buildService(FileSlickService.class, i).create().get();
		s.onStartCommand(i, 0, 1);
		// Polls every 25 ms for up to 120 s until the shared service state is finished.
		for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end && !FileSlickService.state.finished; ) {
			Thread.sleep(25);
			idle();
			if (a.askTextFragment != null && answer != null) {
				AlertDialog d = (AlertDialog) a.askTextFragment.getDialog();
				d.onBackPressed();  // the back key leaves the question up: only proceed answers it
				assertTrue(d.isShowing());
				((EditText) d.findViewById(R.id.answer)).setText(answer);
				d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// Cleared so the text question is answered only once per serve call.
				answer = null;
			}
			// A replace question is answered Yes every time one shows.
			if (a.replaceFragment != null && a.replaceFragment.getDialog() != null) {
				a.replaceFragment.getDialog().findViewById(R.id.replace_yes).performClick();
				idle();
			}
		}
		assertTrue(FileSlickService.state.finished);
		// The result is taken from the shared state; the tests compare it with ["Success"].
		List result = FileSlickService.state.result;
		// the results dialog (it lists the pages again), closed with its OK as a user does
		for (long end = System.currentTimeMillis() + 30000; a.resultsFragment == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(25);
			idle();
		}
		((AlertDialog) a.resultsFragment.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		return result;
	}

	private static List run(FileSlickActivity a, FileAction action, FileNode node, String name) throws Exception {
		// The action gets a list holding the one node and, when a name is given, a list holding
		// that one name, then runs as it would from the UI.
		action.start(new ArrayList(Arrays.asList(node)), name == null ? null : new ArrayList(Arrays.asList(name)), a);
		return serve(a, null);
	}

	@Test
	public void createsEachFormatFromTheSelection() throws Exception {
		write(new File(sd, "pack/a.txt"), "alpha");
		write(new File(sd, "pack/sub/b.txt"), "beta");
		FileSlickActivity a = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		FileNode pack = node(Ui.listed(a), "pack");
		// Each format row is its label followed by the archive string, for example "TAR.GZ-" plus
		// that string; names holds, at the same index, the default name the dialog must offer.
		String[] formats = {"ZIP-", "TAR-", "TAR.GZ-", "TAR.BZ2-"};
		String[] names = {"pack.zip", "pack.tar", "pack.tar.gz", "pack.tar.bz2"};
		for (int f = 0; f < 4; f++) {
			// The selection is reset each round so that only the pack folder is archived.
			a.selection.clear();
			a.selection.add(pack);
			a.actionsButton.performClick();
			clickPopupRow(a.getString(R.string.create_archive_here));
			clickPopupRow(formats[f] + a.getString(R.string.archive));
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(names[f], ((EditText) shadowOf(d).getView()).getText().toString());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(Arrays.asList("Success"), serve(a, null));
			// Host tools list the result; the entries keep the pack/ prefix, so the selected
			// folder itself is stored.
			String list = f == 0 ? sh("unzip", "-l", new File(sd, names[f]).getPath()) : sh("tar", "-tvf", new File(sd, names[f]).getPath());
			assertTrue(list, list.contains("pack/a.txt") && list.contains("pack/sub/b.txt"));
		}
	}

	@Test
	public void zipAndTarOpenAsFoldersAndChange() throws Exception {
		write(new File(sd, "src/docs/one.txt"), "one");
		write(new File(sd, "src/two.txt"), "two");
		write(new File(sd, "added.txt"), "added");
		// Both archives are built inside src, so their entries are docs/one.txt and two.txt with
		// no src/ prefix.
		sh("sh", "-c", "cd '" + sd + "/src' && 7z a -tzip ../box.zip docs two.txt && tar -cf ../box.tar docs two.txt");
		FileSlickActivity a = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		FileListAdapter sdPage = Ui.listed(a);
		for (String name : new String[] {"box.zip", "box.tar"}) {
			String path = new File(sd, name).getPath();
			// Goes back to the first page, the storage listing, before opening the next archive.
			a.carousel.setCurrentPage(0);
			idle();
			open(a, LocalFile.class, name);          // the details page
			open(a, ArchiveFile.class, null);        // its "view zip file" row
			FileListAdapter inside = Ui.listed(a);
			assertEquals(Arrays.asList("docs", "two.txt"), names(inside));
			FileNode root = inside.folder;
			// sdPage is the storage listing fetched once; added.txt is copied from it into the
			// archive root in both rounds.
			assertEquals(Arrays.asList("Success"), run(a, new CopyAction(root), node(sdPage, "added.txt"), null));
			assertEquals(Arrays.asList("Success"), run(a, new CreateFolderAction(), root, "made"));
			inside = Ui.listed(a);
			assertEquals(Arrays.asList("added.txt", "docs", "made", "two.txt"), names(inside));
			assertEquals(Arrays.asList("Success"), run(a, new RenameAction(), node(inside, "docs"), "papers"));
			assertEquals(Arrays.asList("Success"), run(a, new DeleteAction(), node(inside, "two.txt"), null));
			assertEquals(Arrays.asList("added.txt", "made", "papers"), names(Ui.listed(a)));
			String list = name.endsWith(".zip") ? sh("unzip", "-l", path) : sh("tar", "-tvf", path);
			// made/ shows that an empty folder was stored, and papers/one.txt with no docs left
			// shows that the rename moved the folder's content.
			assertTrue(list, list.contains("added.txt") && list.contains("made/") && list.contains("papers/one.txt"));
			assertFalse(list, list.contains("two.txt") || list.contains("docs"));
		}
	}

	@Test
	public void passwordZipExtractsAfterTheQuestion() throws Exception {
		write(new File(sd, "secret/note.txt"), "hidden note");
		// -psesame sets the password that the service later asks for and serve types in.
		sh("sh", "-c", "cd '" + sd + "/secret' && 7z a -psesame ../locked.zip note.txt");
		FileSlickActivity a = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		Ui.listed(a);
		open(a, LocalFile.class, "locked.zip");
		// The extract row's label uses the archive name without .zip, and the files go to the
		// locked folder beside the archive.
		String extract = a.getString(R.string.extract_to, "locked");
		File note = new File(sd, "locked/note.txt");
		for (int run = 0; run < 2; run++) {  // the second run replaces the changed file after the replace dialog's Yes
			for (View row : rows(a)) {
				TextView t = (TextView) row.findViewById(R.id.text);
				// Every row whose text equals the extract label is clicked.
				if (t != null && extract.equals(t.getText().toString())) row.performClick();
			}
			assertEquals(Arrays.asList("Success"), serve(a, "sesame"));
			assertEquals("hidden note", new String(Files.readAllBytes(note.toPath())));
			write(note, "changed");
		}
	}
}
