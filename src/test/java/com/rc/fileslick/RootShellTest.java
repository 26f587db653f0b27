/*
 * Exercises root browsing by committing the forceroot_new preference before building the main
 * activity, then driving places rows, contextual menus and row factories, and checking both the
 * listing and the shell log kept by ShellExecutor.current. Shared helpers poll a condition while
 * idling the main looper, test whether the current page lists a path, and join the log lines. The
 * log is HTML, so the patterns expect &#39; around quoted paths, a '#' prompt for root commands
 * and a '$' prompt otherwise. Some tests also run mount and umount on the host and read
 * /proc/mounts.
 */
package com.rc.fileslick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.browse.FileNode;
import app.browse.HtmlDialogFragment;
import app.browse.LocalFile;
import app.browse.MountPoints;
import app.rows.WritePermissionViewFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shell.ShellExecutor;

/** Root mode "always" (and "never" for root browsing): root browsing, the shell log, mount points, remount, du labels, bundled tools. */
@RunWith(RobolectricTestRunner.class)
public class RootShellTest {

	/**
	 * Commits the mode before building, so it is already stored when setup creates the activity.
	 */
	static FileSlickActivity start() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("forceroot_new", "always").commit();
		return Robolectric.buildActivity(FileSlickActivity.class).setup().get();
	}

	static void until(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds of 50 ms, about ten seconds; the final assertTrue makes a timeout fail
		// the test instead of returning quietly.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	static boolean lists(FileSlickActivity a, String path) {
		// Returns false while the page holds another kind of adapter, so until keeps waiting
		// instead of failing on the cast.
		if (!(a.getCurrentAdapter() instanceof FileListAdapter)) return false;
		for (Object o : ((FileListAdapter) a.getCurrentAdapter()).files)
			if (((FileNode) o).getPath().equals(path)) return true;
		return false;
	}

	static String log() {
		StringBuilder sb = new StringBuilder();
		// Lines are joined with no separator, so a pattern or endsWith check can span the boundary
		// between lines.
		for (String line : ShellExecutor.current.log) sb.append(line);
		return sb.toString();
	}

	@Test
	public void rootAccessListsSlashAndMenuShowsShellLog() throws Exception {
		final FileSlickActivity a = start();
		a.findViewById(R.id.placesbutton).performClick();
		Ui.clickPopupRow(a.getString(R.string.root_access));
		until(() -> lists(a, "/etc"));
		assertEquals("/", ((FileListAdapter) a.getCurrentAdapter()).folder.getPath());

		a.findViewById(R.id.contexualmenu).performClick();
		Ui.clickPopupRow("Mount /system RW");
		a.findViewById(R.id.contexualmenu).performClick();
		Ui.clickPopupRow(a.getString(R.string.show_log));
		shadowOf(Looper.getMainLooper()).idle();
		String html = ((HtmlDialogFragment) a.getSupportFragmentManager().findFragmentByTag("log"))
				.getArguments().getString("html");
		// (?s) lets .* cross line breaks; '#' marks a root command, and &#39; is the escaped quote
		// around the path.
		assertTrue(html, html.matches("(?s).*# [^<]* ls -lAL --full-time &#39;/&#39;.*"));
		assertTrue(html, html.contains(" mount -o remount,rw /system"));
		// "/" is writable here, so only rw is asked of it (id 3 of the root menu).
		ActivityClickHandler menu = ((FileListAdapter) a.getCurrentAdapter()).folder.getMenuHandler();
		// The handler comes from the folder, not from a menu click, so its activity field has to
		// be set by hand before onItemClick.
		menu.activity = a;
		menu.onItemClick(null, 0, 3);
		assertTrue(log().endsWith(" mount -o remount,rw /</font><br/>"));
	}

	@Test
	public void neverUseRootBrowsesSlashThroughSh() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("forceroot_new", "never").commit();
		final FileSlickActivity a = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		// ShellExecutor.current may carry lines from earlier tests, so only the lines added after
		// this size are checked.
		int before = ShellExecutor.current == null ? 0 : ShellExecutor.current.log.size();
		a.findViewById(R.id.placesbutton).performClick();
		Ui.clickPopupRow(a.getString(R.string.root_access));
		until(() -> lists(a, "/etc"));
		String ran = String.join("", ShellExecutor.current.log.subList(before, ShellExecutor.current.log.size()));
		assertTrue(ran, ran.matches("(?s).*\\$ [^<]* ls -lAL --full-time &#39;/&#39;.*"));
		// No '# ' in the new lines shows that nothing ran with the root prompt.
		assertFalse(ran, ran.contains("# "));
	}

	@Test
	public void mountPointsListsTheMountTable() throws Exception {
		final FileSlickActivity a = start();
		a.findViewById(R.id.placesbutton).performClick();
		Ui.clickPopupRow(a.getString(R.string.mount_points));
		// /proc appearing shows that the mount table was read and its mount points listed.
		until(() -> lists(a, "/proc"));
	}

	@Test
	public void writeRowRemountsOwnTmpfs() throws Exception {
		final FileSlickActivity a = start();
		final File dir = Files.createTempDirectory("tmpfs").toFile();
		// Mounts a new tmpfs that the test can remount without touching other file systems; a
		// non-zero exit fails here, before the try, so nothing is left to unmount.
		assertEquals(0, new ProcessBuilder("mount", "-t", "tmpfs", "none", dir.getPath()).start().waitFor());
		try {
			MountPoints mount = null;
			// Picks the MountPoints child whose path is the new mount.
			for (Object o : new MountPoints(a).getChildren())
				if (((MountPoints) o).getPath().equals(dir.getPath())) mount = (MountPoints) o;
			final View row = WritePermissionViewFactory.createWritePermissionView(a, mount, a.fileExecutor);
			final TextView label = (TextView) row.findViewById(R.id.text);
			// A new tmpfs is mounted rw, so the row starts as WRITE ENABLED; each click flips it,
			// and /proc/mounts must agree after each flip.
			assertEquals("WRITE ENABLED", label.getText().toString());
			row.performClick();
			until(() -> label.getText().toString().equals("WRITE DISABLED"));
			assertTrue(mountLine(dir).contains(" ro,"));
			row.performClick();
			until(() -> label.getText().toString().equals("WRITE ENABLED"));
			assertTrue(mountLine(dir).contains(" rw,"));
		} finally {
			// Runs even after a failed assertion, so later runs do not find the mount still in
			// place.
			new ProcessBuilder("umount", dir.getPath()).start().waitFor();
			dir.delete();
		}
	}

	static String mountLine(File dir) throws Exception {
		for (String line : Files.readAllLines(new File("/proc/mounts").toPath()))
			if (line.split(" ")[1].equals(dir.getPath())) return line;
		return "";
	}

	@Test
	public void sizeLabelsShowDuSizes() throws Exception {
		final FileSlickActivity a = start();
		final File dir = Files.createTempDirectory("du").toFile();
		new File(dir, "sub").mkdir();
		// 40000 bytes fill ten 4 KiB blocks, and the folder takes one more: du -sh says 44.0K
		Files.write(new File(dir, "sub/data").toPath(), new byte[40000]);
		// Switches the row overlay to sizes; the getView calls below are then expected to fill
		// ImageCache's diskUsage for the subfolder.
		SortMenuController.overlayMode = SortMenuController.fileSizeOverlayId;
		a.openFolder(new LocalFile(a, dir));
		final String sub = new File(dir, "sub").getPath();
		until(() -> lists(a, sub));
		final FileListAdapter adapter = (FileListAdapter) a.getCurrentAdapter();
		ListView list = new ListView(a);
		// Builds every row once with a throwaway ListView as parent, because the sizes are only
		// checked after the rows exist.
		for (int i = 0; i < adapter.getCount(); i++) adapter.getView(i, null, list);
		until(() -> "44.0K".equals(ImageCache.getInstance().diskUsage.get(sub)));
	}

	@Test
	public void bundledToolsAreInstalledAndRetried() throws Exception {
		FileSlickActivity a = start();
		File files = a.getFilesDir();
		// The 7z executable, its library and a RAR codec must already be unpacked into the app's
		// files folder after setup.
		assertTrue(new File(files, "7z").exists() && new File(files, "7z.so").exists()
				&& new File(files, "Codecs/Rar29.so").exists());
		// Runs echo through the busybox file and expects exactly "ok" and a newline, which shows
		// the file was installed and runs.
		assertTrue(ShellExecutor.run(BusyboxInstaller.getBusyboxFile(a) + " echo ok", false, null).output.equals("ok\n"));
		// The stand-in is not the bundled build, so it is not recorded and the check retries.
		assertTrue(!BusyboxInstaller.isBusyboxInstalled(a));
	}
}
