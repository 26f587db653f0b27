/*
 * Drives a permission change on a file reached through the root shell and checks the result on the
 * host file system with POSIX permission strings. One test flips a single cell of a permission
 * view directly. The other goes through the actions menu, the permissions and confirm dialogs, and
 * then starts FileSlickService itself from the intent the activity sent. walk builds the FileNode
 * path from the shell's root, and dialog fetches a shown dialog fragment by tag.
 */
package com.rc.fileslick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import app.browse.FileNode;
import app.browse.ShellFile;
import app.rows.PermissionViewFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Actions menu → set permissions in a root-browsed folder: busybox chmod as root through the service. */
@RunWith(RobolectricTestRunner.class)
public class ChmodMenuTest {

	static AlertDialog dialog(FileSlickActivity a, String tag) {
		// Runs pending main-looper work first, so a dialog fragment that was just committed is
		// attached before the lookup by tag.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
		return (AlertDialog) d;
	}

	/** Walks from "/" of the root shell down to file. */
	static FileNode walk(FileSlickActivity a, File file) throws Exception {
		// Starts at the root shell's top node; each path part then replaces node with the child of
		// that name.
		FileNode node = new ShellFile(a);
		// For "/tmp/row.txt", the leading slash is dropped and the loop visits "tmp" and then
		// "row.txt". If no child matches a part, node stays where it was.
		for (String part : file.getPath().substring(1).split("/"))
			for (Object child : node.getChildren())
				if (((FileNode) child).getName().equals(part)) node = (FileNode) child;
		return node;
	}

	@Test
	public void permissionRowTogglesOneBit() throws Exception {
		final FileSlickActivity a = RootShellTest.start();
		final File file = Files.createTempFile("row", ".txt").toFile();
		Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
		// The details page's "world" row, its WRITE cell
		final View cell = PermissionViewFactory.createPermissionView(a, walk(a, file), 2, 1, a.fileExecutor);
		cell.performClick();
		// Waits until the cell has a click listener again, which the test takes as the end of the
		// change.
		RootShellTest.until(() -> cell.hasOnClickListeners());
		// Only the others' write bit differs from the starting rw-r--r--.
		assertEquals("rw-r--rw-", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
	}

	@Test
	public void chmodFromActionsMenuChangesMode() throws Exception {
		final FileSlickActivity a = RootShellTest.start();
		File dir = Files.createTempDirectory("chmod").toFile();
		final File file = new File(dir, "f.txt");
		Files.write(file.toPath(), "x".getBytes());
		Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-r--r--"));

		a.openFolder(walk(a, dir));
		// The new folder's listing must contain the file before its node can be put into the
		// selection.
		RootShellTest.until(() -> RootShellTest.lists(a, file.getPath()));
		// Adds the adapter's own node object for the file, so the selection holds what the list
		// shows.
		for (Object o : ((FileListAdapter) a.getCurrentAdapter()).files)
			if (((FileNode) o).getPath().equals(file.getPath())) a.selection.add(o);

		a.findViewById(R.id.actionsbutton).performClick();
		Ui.clickPopupRow(a.getString(R.string.set_permissions));
		AlertDialog bits = dialog(a, "permissions");
		ViewGroup owner = (ViewGroup) bits.findViewById(R.id.container1);
		// Clicks the first three cells of the owner row, then the first cell of the third row.
		for (int i = 0; i < 3; i++) owner.getChildAt(i).performClick();
		((ViewGroup) bits.findViewById(R.id.container3)).getChildAt(0).performClick();
		bits.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The change runs only after the confirm dialog is also accepted.
		dialog(a, "confirm").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Robolectric records the service start instead of running it, so the test builds the
		// service from that intent and delivers start id 1.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(FileSlickService.class, started).create().startCommand(0, 1);
		// Polls the service's shared state until it reports finished, so the mode is read only
		// after the chmod has run.
		RootShellTest.until(() -> FileSlickService.state.finished);
		// The ticks made above lead to owner rwx, group none and others read.
		assertEquals("rwx---r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
	}
}
