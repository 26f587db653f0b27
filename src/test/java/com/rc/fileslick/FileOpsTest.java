/*
 * Runs file operations from the actions menu end to end: select rows, pick a menu entry, accept
 * its dialog, start FileSlickService from the recorded intent, then read the results dialog as a
 * single string. into drives a copy or move into the Dst folder; answer handles each replace
 * question; chmod encodes permission cells as row * 10 + cell. The long-copy tests use a 2 GiB
 * sparse file so that cancelling, minimizing and progress display can be watched while the copy
 * runs.
 */
package com.rc.fileslick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browse.FileNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Job 11: file operations from the actions menu, run by FileSlickService, with their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class FileOpsTest {
	private FileSlickActivity a;
	/**
	 * Kept so that later intents, such as a cancel or a second operation, reach the same service
	 * instance with a higher start id.
	 */
	private ServiceController<FileSlickService> service;

	private void start() throws Exception {
		a = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		// Waits for the first listing, so rows can be found by name straight away.
		Ui.listed(a);
	}

	/** Ticks the named rows of the current page that are not ticked yet. */
	private void select(String... names) {
		for (String n : names) {
			View row = Ui.row(a, n);
			// Clicks only rows that are not yet selected, so calling select again never unticks a
			// row.
			if (!a.selection.contains(row.getTag(R.id.file))) row.performClick();
		}
	}

	private void menu(int title) {
		a.actionsButton.performClick();
		// Opens the actions popup and picks the row whose text is the given string resource.
		Ui.clickPopupRow(a.getString(title));
	}

	private Dialog dialog(String tag) {
		// Runs pending main-looper work so the fragment committed for the tag has shown its
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private void proceed(String tag) {
		((AlertDialog) dialog(tag)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles again so whatever the button started, another dialog or a service start, is in
		// place for the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Android starts the service from the intent the program sent. */
	private void runService() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Fails if the last step sent no service start, for example after a refused input.
		assertNotNull(i);
		service = Robolectric.buildService(FileSlickService.class, i).create().startCommand(0, 1);
	}

	/** Answers the replace question about name with the given button. */
	private void answer(int button, String name, DialogFragment[] last) throws Exception {
		// last holds the question already answered; waiting for a different fragment stops one
		// question from being answered twice.
		Ui.until(() -> a.replaceFragment != null && a.replaceFragment != last[0]);
		last[0] = a.replaceFragment;
		Dialog d = dialog("replace");
		String asked = ((TextView) d.findViewById(R.id.filename)).getText().toString();
		// The question names the target path, so it must end with the expected folder and file
		// name.
		assertTrue(asked, asked.endsWith(name));
		d.onBackPressed();  // the back key leaves the question up: only its buttons answer it
		assertTrue(d.isShowing());
		d.findViewById(button).performClick();
	}

	/** The results dialog as "title|name: message|...", then OK. */
	private String results() throws Exception {
		Ui.until(() -> a.resultsFragment != null);
		AlertDialog d = (AlertDialog) dialog("results");
		StringBuilder b = new StringBuilder(shadowOf(d).getTitle());
		ListView lv = (ListView) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			View row = ad.getView(i, null, lv);
			// Each row adds "|name: message", giving for example "All done|a.txt: Success|b.txt:
			// Success".
			b.append('|').append(((TextView) row.findViewById(R.id.filename)).getText())
					.append(": ").append(((TextView) row.findViewById(R.id.message)).getText());
		}
		// The neutral button dismisses the results; waiting for resultsFragment to be null keeps
		// the next operation from seeing this dialog.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Ui.until(() -> a.resultsFragment == null);
		return b.toString();
	}

	/** Selects names on the SD card page, opens Dst and copies or moves them there. */
	private void into(int title, String tag, String... names) throws Exception {
		while (a.carousel.currentPage > 0) a.onBackPressed();
		settle();
		Ui.listed(a);
		select(names);
		open("Dst");
		menu(title);
		// The tag is that of the confirm dialog the menu entry opens ("copy" or "move").
		proceed(tag);
		runService();
	}

	/** Frames pass: the list lays out and the carousel's page scroll runs to its end. */
	private void settle() {
		// One second of frames lets the list lay out; computeScroll then finishes the carousel's
		// scroll, and the last idle handles what it posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.carousel.computeScroll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Scrolls the named row into view, swipes into it and lets the carousel settle. */
	private void open(String name) throws Exception {
		Ui.until(() -> shows(name));
		ListView lv = (ListView) ((View) a.pages.get(a.carousel.currentPage)).findViewById(R.id.list);
		// Index of the named node in the adapter, used to scroll until its row exists as a child
		// view.
		int at = ((FileListAdapter) a.getCurrentAdapter()).files.indexOf(node(name));
		while (lv.getLastVisiblePosition() <= at) lv.scrollListBy(lv.getHeight() / 2);
		// Moves the row to about a third of the way down the list, so the swipe does not start at
		// the very top.
		if (at > 0) lv.scrollListBy(Ui.row(a, name).getTop() - lv.getHeight() / 3);
		Ui.swipe(a, Ui.row(a, name));
		settle();
		Ui.listed(a);
	}

	private Object node(String name) {
		for (Object o : ((FileListAdapter) a.getCurrentAdapter()).files)
			if (((FileNode) o).getName().equals(name)) return o;
		// Gives null when the current listing has no such name.
		return null;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	private static void old(File... files) throws Exception {
		// Resets the targets to "old", so each round starts with files that must be replaced.
		for (File f : files) Files.write(f.toPath(), "old".getBytes());
	}

	@Test
	public void copyAndMoveAskBeforeReplacing() throws Exception {
		File sa = Ui.sd("a.txt", "A"), sb = Ui.sd("b.txt", "B"), sc = Ui.sd("c.txt", "C");
		Ui.sd("d.txt", "D");
		File da = Ui.sd("Dst/a.txt", "old"), db = Ui.sd("Dst/b.txt", "old");
		start();
		DialogFragment[] last = {null};

		into(R.string.copy_selected_files_here, "copy", "a.txt", "b.txt");
		answer(R.id.replace_yes, "Dst/a.txt", last);
		answer(R.id.replace_no, "Dst/b.txt", last);
		// Yes for a.txt and No for b.txt: only a.txt is copied, and b.txt reports FAIL.
		assertEquals("Some files failed|a.txt: Success|b.txt: FAIL", results());
		assertEquals("A", read(da));
		assertEquals("old", read(db));

		old(da, db);
		into(R.string.copy_selected_files_here, "copy", "a.txt", "b.txt");
		// One Yes-to-all answers both questions, so only a single replace dialog appears in this
		// round.
		answer(R.id.replace_yes_all, "Dst/a.txt", last);
		Ui.until(() -> FileSlickService.state.finished);
		assertEquals("All done|a.txt: Success|b.txt: Success", results());
		assertEquals("A", read(da));
		assertEquals("B", read(db));

		old(da, db);
		into(R.string.move_selected_files_here, "move", "a.txt", "b.txt");
		// No-to-all refuses both moves: the sources stay and the targets keep "old".
		answer(R.id.replace_no_all, "Dst/a.txt", last);
		assertEquals("Some files failed|a.txt: FAIL|b.txt: FAIL", results());
		assertTrue(sa.exists() && sb.exists());
		assertEquals("oldold", read(da) + read(db));
		// Dst still lists only the two original files, since nothing was moved into it.
		assertEquals("a.txt,b.txt", Ui.names(Ui.listed(a)));

		// a.txt and b.txt are still ticked after the refused move, and select never unticks, so
		// the selection is cleared first.
		menu(R.string.clear_selection);
		into(R.string.move_selected_files_here, "move", "c.txt", "d.txt");
		assertEquals("All done|c.txt: Success|d.txt: Success", results());
		assertFalse(sc.exists());
		assertEquals("C", read(new File(da.getParentFile(), "c.txt")));
		Ui.until(() -> Ui.names((FileListAdapter) a.getCurrentAdapter()).contains("d.txt"));
		assertEquals("a.txt,b.txt,c.txt,d.txt", Ui.names(Ui.listed(a)));

		// With askreplace off, the copy replaces a.txt without a question, and no replace fragment
		// is ever added.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("askreplace", false).commit();
		old(da);
		into(R.string.copy_selected_files_here, "copy", "a.txt");
		assertEquals("All done|a.txt: Success", results());
		assertNull(a.getSupportFragmentManager().findFragmentByTag("replace"));
		assertEquals("A", read(da));
	}

	@Test
	public void deleteTwoFiles() throws Exception {
		File x = Ui.sd("x.txt", "x"), y = Ui.sd("y.txt", "y");
		Ui.sd("keep.txt", "k");
		start();
		select("x.txt", "y.txt");
		menu(R.string.delete_selected_files);
		proceed("delete");
		runService();
		assertEquals("All done|x.txt: Success|y.txt: Success", results());
		assertFalse(x.exists() || y.exists());
		Ui.until(() -> Ui.names((FileListAdapter) a.getCurrentAdapter()).equals("keep.txt"));
		assertEquals("keep.txt", Ui.names(Ui.listed(a)));
	}

	private void type(String tag, String text) {
		EditText et = (EditText) dialog(tag).findViewById(R.id.edittext);
		et.setText(text);
		proceed(tag);
	}

	@Test
	public void renameRefusesSlashThenRenames() throws Exception {
		File f = Ui.sd("old.txt", "o");
		start();
		select("old.txt");
		menu(R.string.rename_selected_files);
		// A name with a slash is refused with a toast, and no service is started.
		type("rename", "bad/name");
		assertEquals(a.getString(R.string.filename_invalid), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		menu(R.string.rename_selected_files);
		type("rename", "new.txt");
		runService();
		assertEquals("All done|old.txt: Success", results());
		assertFalse(f.exists());
		assertEquals("o", read(new File(f.getParentFile(), "new.txt")));
	}

	@Test
	public void createFolderAndBlankName() throws Exception {
		start();
		menu(R.string.create_folder);
		// A name of only spaces still starts the service, which reports the blank-name error as a
		// result with an empty file name.
		type("mkdir", "  ");
		runService();
		assertEquals("Some files failed|: A folder name cannot be blank", results());

		menu(R.string.create_folder);
		type("mkdir", "NewDir");
		runService();
		String sd = Environment.getExternalStorageDirectory().getName();
		// The folder is created inside the SD card root, so the result row carries that folder's
		// name.
		assertEquals("All done|" + sd + ": Success", results());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "NewDir").isDirectory());
		Ui.until(() -> Ui.names((FileListAdapter) a.getCurrentAdapter()).equals("NewDir"));
	}

	private boolean shows(String name) {
		// Ui.names joins names with commas; a trailing comma is added so the name must end an
		// entry, not sit inside a longer name.
		return a.getCurrentAdapter() instanceof FileListAdapter
				&& (Ui.names((FileListAdapter) a.getCurrentAdapter()) + ",").contains(name + ",");
	}

	private static String stat(File f) throws Exception {
		// %a prints the mode in octal, such as 640.
		Process p = new ProcessBuilder("stat", "-c", "%a", f.getPath()).start();
		return new String(p.getInputStream().readAllBytes()).trim();
	}

	/** Ticks permission cells: rows 1-3 owner/group/others, cells 0-2 read/write/execute. */
	private void chmod(String name, boolean recursive, int... cells) throws Exception {
		select(name);
		menu(R.string.set_permissions);
		Dialog d = dialog("permissions");
		int[] rows = {R.id.container1, R.id.container2, R.id.container3};
		// c / 10 picks the row and c % 10 the cell: 12 is the group row's execute cell.
		for (int c : cells) ((ViewGroup) d.findViewById(rows[c / 10])).getChildAt(c % 10).performClick();
		if (recursive) d.findViewById(R.id.recursive).performClick();
		proceed("permissions");
		proceed("confirm");
		runService();
		// A single result row is expected, named after the file or folder that was changed.
		assertEquals("All done|" + name + ": Success", results());
	}

	@Test
	public void chmodFileAndFolderRecursively() throws Exception {
		File f = Ui.sd("Perm/f.txt", "f"), inner = Ui.sd("Perm/Sub/in.txt", "i");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("forceroot_new", "always").commit();
		start();
		a.findViewById(R.id.placesbutton).performClick();
		Ui.clickPopupRow(a.getString(R.string.root_access));
		// Swipes into each part of the folder's path in turn, starting from the root listing.
		for (String part : f.getParentFile().getPath().substring(1).split("/")) open(part);
		Ui.until(() -> shows("f.txt"));
		// Cells 0, 1 and 10 are owner read, owner write and group read: rw-r----- or 640.
		chmod("f.txt", false, 0, 1, 10);
		assertEquals("640", stat(f));
		// Owner rwx plus group read and execute is 750; with recursive ticked, the file inside Sub
		// gets the same mode.
		chmod("Sub", true, 0, 1, 2, 10, 12);
		assertEquals("750", stat(inner.getParentFile()));
		assertEquals("750", stat(inner));
	}

	@Test
	public void cancelStopsALongCopy() throws Exception {
		File big = new File(Environment.getExternalStorageDirectory(), "big.bin");
		Ui.sd("Dst/.keep", "");
		try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
			// 2L << 30 is 2 GiB; setLength makes a sparse file, so the copy runs long enough to be
			// watched and cancelled.
			r.setLength(2L << 30);
		}
		Ui.sd("small.txt", "s");
		start();
		into(R.string.copy_selected_files_here, "copy", "big.bin", "small.txt");
		Ui.until(() -> a.progressFragment != null && FileSlickService.progressFragment != null);
		// Minimizing closes the activity's dialog and sets progressSuppressed; Show progress then
		// brings the dialog back.
		dialog("progress").findViewById(R.id.minimize).performClick();
		Ui.until(() -> a.progressFragment == null);
		assertTrue(a.progressSuppressed);
		menu(R.string.show_progress);
		Ui.until(() -> FileSlickService.progressFragment != null);
		Dialog progress = dialog("progress");
		assertEquals(a.getString(R.string.copying_files), shadowOf((AlertDialog) progress).getTitle().toString());
		TextView total = progress.findViewById(R.id.totaltext), speed = progress.findViewById(R.id.speedtext);
		Ui.until(() -> total.length() > 0);
		// 2147483648 + 1 bytes is about 2.1 GB in decimal units, for the two files.
		assertEquals("2 files, 2.1 GB in total", total.getText().toString());
		// Polls for up to 100 × 50 ms = 5 s until the speed and time-left text appears.
		for (int i = 0; i < 100 && speed.length() == 0; i++) {
			Thread.sleep(50);
			settle();
		}
		assertTrue(speed.getText().toString().contains("/s, time left:"));
		assertTrue(((ProgressBar) progress.findViewById(R.id.file_exact)).getProgress() > 0);
		// The back key must not close the progress dialog; only its cancel button stops the copy.
		progress.onBackPressed();
		assertTrue(progress.isShowing());
		progress.findViewById(R.id.cancel).performClick();
		Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Cancel works by sending the service a new start intent with the boolean extra cancel
		// set.
		assertTrue(cancel.getBooleanExtra("cancel", false));
		// The cancel goes to the same service instance as start id 2, so it reaches the copy that
		// is running.
		service.withIntent(cancel).startCommand(0, 2);
		File copy = new File(Environment.getExternalStorageDirectory(), "Dst/big.bin");
		try {
			assertEquals("Some files failed|big.bin: Cancelled|small.txt: Cancelled", results());
			// The copy stopped partway, and small.txt, which was not reached yet, was never made.
			assertTrue(copy.length() < big.length());
			assertFalse(new File(copy.getParentFile(), "small.txt").exists());
		} finally {
			// The 2 GiB files are removed even when an assertion fails.
			copy.delete();
			big.delete();
		}
	}

	@Test
	public void aNewOperationCancelsTheRunningOne() throws Exception {
		File big = new File(Environment.getExternalStorageDirectory(), "big.bin");
		Ui.sd("Dst/.keep", "");
		try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
			r.setLength(2L << 30);
		}
		// A zip beside big.bin whose Extract row starts an extraction into a pack folder.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(big.getParentFile(), "pack.zip")))) {
			z.putNextEntry(new ZipEntry("inner.txt"));
			z.write("in".getBytes());
		}
		start();
		into(R.string.copy_selected_files_here, "copy", "big.bin");
		File copy = new File(big.getParentFile(), "Dst/big.bin");
		try {
			// Waits until the copy has written data, so the new operation meets a copy that is
			// running.
			Ui.until(() -> copy.length() > 0);
			// Keeps the copy's state object, since the service's state field points to the new
			// operation once it starts.
			BrowseState copying = FileSlickService.state;
			a.onBackPressed();
			settle();
			Ui.swipe(a, Ui.row(a, "pack.zip"));  // the zip's details page, where Extract starts at once
			settle();
			ListView lv = (ListView) ((View) a.pages.get(a.carousel.currentPage)).findViewById(R.id.list);
			for (int p = 0; p < lv.getAdapter().getCount(); p++) {
				View row = lv.getAdapter().getView(p, null, lv);
				TextView t = row.findViewById(R.id.text);
				// Clicks the row whose text is the extract label for "pack".
				if (t != null && a.getString(R.string.extract_to, "pack").equals(t.getText().toString())) row.performClick();
			}
			// Delivers the extract's start intent to the same service as start id 2, while the
			// copy is still running.
			service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
			// the copy is cancelled and has ended before the extract takes over the shared state
			assertTrue(copying.finished);
			assertTrue(copy.length() < big.length());
			Ui.until(() -> FileSlickService.state.finished);
			// The new operation's state holds a single result, the extract's, and the file inside
			// the zip lands in the pack folder.
			assertEquals(Arrays.asList("Success"), FileSlickService.state.result);
			assertEquals("in", read(new File(big.getParentFile(), "pack/inner.txt")));
		} finally {
			copy.delete();
			big.delete();
		}
	}
}
