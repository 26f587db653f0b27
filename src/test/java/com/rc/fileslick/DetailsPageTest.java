/*
 * Builds the details page for files of various kinds and checks the texts, pictures and taps it
 * offers. open swipes a file row and returns the page's SectionedListAdapter; rows re-renders
 * every row with a fresh view, so texts, pictures and loading always read the page's current
 * state. shows polls until all wanted texts appear, tap clicks the innermost matching clickable
 * view, and sh runs host tools such as md5sum, aapt or mount as the reference. Robolectric shadows
 * stand in for package info, StatFs, media metadata and a MediaStoreRecords provider that serves
 * the media records.
 */
package com.rc.fileslick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.browse.ArchiveFile;
import app.browse.FileNode;
import app.browse.ShellFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

/** The details page a swipe on a file opens: its rows, computed from the file. */
@RunWith(RobolectricTestRunner.class)
public class DetailsPageTest {

	static FileSlickActivity start() {
		// setup() takes the activity through create, start and resume, so its first listing is
		// already under way.
		return Robolectric.buildActivity(FileSlickActivity.class).setup().get();
	}

	/** Root mode "always": files are browsed and changed through the root shell. */
	static FileSlickActivity rootStart() {
		// The preference is committed before the activity is built, so it is in place when setup
		// runs.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("forceroot_new", "always").commit();
		return start();
	}

	/** Swipes the named file of the current listing and returns the details page's adapter. */
	static SectionedListAdapter open(FileSlickActivity a, String name) throws Exception {
		// Waits for the current folder's listing before a row is looked up by name.
		Ui.listed(a);
		Ui.swipe(a, Ui.row(a, name));
		return (SectionedListAdapter) a.getCurrentAdapter();
	}

	/** The page's rows, freshly bound (binding starts the loads of rows not loaded yet). */
	static List<View> rows(FileSlickActivity a, SectionedListAdapter page) {
		List<View> out = new ArrayList<>();
		ListView parent = new ListView(a);
		// A null convertView makes the adapter build each row anew, so every call reflects the
		// latest loaded data.
		for (int i = 0; i < page.getCount(); i++) out.add(page.getView(i, null, parent));
		return out;
	}

	/** Every text the page shows, one per visible TextView. */
	static List<String> texts(FileSlickActivity a, SectionedListAdapter page) {
		List<String> out = new ArrayList<>();
		for (View v : rows(a, page)) collect(v, out);
		return out;
	}

	static void collect(View v, List<String> out) {
		// Only visible TextViews with non-empty text count. Children are walked depth first, so
		// texts come out in view-tree order.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The sizes of the pictures the page shows, as "WxH". */
	static List<String> pictures(FileSlickActivity a, SectionedListAdapter page) {
		List<String> out = new ArrayList<>();
		for (View v : rows(a, page)) {
			ViewGroup custom = v.findViewById(R.id.custom);
			// Counts only rows whose custom container holds an ImageView as its first child; its
			// drawable is taken to be a BitmapDrawable.
			if (custom != null && custom.getChildCount() > 0 && custom.getChildAt(0) instanceof ImageView) {
				Bitmap b = ((BitmapDrawable) ((ImageView) custom.getChildAt(0)).getDrawable()).getBitmap();
				out.add(b.getWidth() + "x" + b.getHeight());
			}
		}
		return out;
	}

	/** True while a row of the page still shows its spinner. */
	static boolean loading(FileSlickActivity a, SectionedListAdapter page) {
		// A row counts as loading while it has a progress view that is visible; rows without one
		// never count.
		for (View v : rows(a, page))
			if (v.findViewById(R.id.progress) != null && v.findViewById(R.id.progress).getVisibility() == View.VISIBLE) return true;
		return false;
	}

	/** Waits until the page shows every one of the texts. */
	static void shows(FileSlickActivity a, SectionedListAdapter page, String... want) throws Exception {
		Ui.until(() -> texts(a, page).containsAll(Arrays.asList(want)));
		// Repeats the check after the wait so that a failure reports the full list of texts the
		// page showed.
		assertTrue(Arrays.asList(want) + " not all in " + texts(a, page), texts(a, page).containsAll(Arrays.asList(want)));
	}

	/** Taps the innermost clickable view that shows text. */
	static void tap(FileSlickActivity a, SectionedListAdapter page, String text) {
		for (View v : rows(a, page))
			if (clickable(v, text) != null) { clickable(v, text).performClick(); return; }
		throw new AssertionError("no row " + text);
	}

	static View clickable(View v, String text) {
		// Children are searched before the view itself, so the deepest clickable view holding the
		// text wins over its clickable parents.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = clickable(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) return hit;
			}
		List<String> t = new ArrayList<>();
		collect(v, t);
		// A view matches when it has a click listener and the text appears anywhere in its
		// subtree.
		return v.hasOnClickListeners() && t.contains(text) ? v : null;
	}

	static String sh(String... cmd) throws Exception {
		// stderr is merged into stdout so that a failing tool's message shows up as the assertion
		// text.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// All output is read before waitFor, so a chatty tool cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		// Any non-zero exit fails the test, with the tool's output as the message.
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	/** Taps "compute" and checks the digests against md5sum and sha1sum. */
	static void hashes(FileSlickActivity a, SectionedListAdapter page, File f) throws Exception {
		tap(a, page, a.getString(R.string.calc_hashes));
		// md5sum and sha1sum print the digest, then spaces and the path, so the first
		// space-separated token is the digest.
		shows(a, page, "MD5: " + sh("md5sum", f.getPath()).split(" ")[0], "SHA1: " + sh("sha1sum", f.getPath()).split(" ")[0]);
	}

	@Test
	public void textFileShowsTypeDateSizeAndHashes() throws Exception {
		File f = Ui.sd("notes.txt", "hello details\n");
		f.setLastModified(new GregorianCalendar(2020, 0, 2, 15, 4).getTimeInMillis());
		FileSlickActivity a = start();
		SectionedListAdapter page = open(a, "notes.txt");
		// "hello details\n" is 5 + 1 + 7 + 1 = 14 bytes, hence "14 B"; the date text follows from
		// the modification time set above.
		shows(a, page, "text/plain", "14 B", "January 2, 2020, 3:04 PM");
		hashes(a, page, f);
	}

	@Test
	public void pngShowsItsPixelSize() throws Exception {
		File f = Ui.sd("pic.png", "");
		// Overwrites the empty file with a 40 by 30 RGB PNG, which the page reports as "40px by
		// 30px" and shows as a 40x30 picture.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		FileSlickActivity a = start();
		SectionedListAdapter page = open(a, "pic.png");
		shows(a, page, "40px by 30px", "image/png", f.length() + " B");
		assertEquals(Arrays.asList("40x30"), pictures(a, page));
		hashes(a, page, f);
	}

	/** A small APK as aapt makes it from a manifest, signed with a fresh key. */
	static void apk(File out) throws Exception {
		// A temporary folder holds the manifest and a PKCS12 keystore; both are removed once the
		// package is signed.
		File dir = Files.createTempDirectory("apk").toFile(), manifest = new File(dir, "AndroidManifest.xml"), ks = new File(dir, "k.p12");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.viewer\""
				+ " android:versionCode=\"25\" android:versionName=\"2.5\"><uses-sdk android:minSdkVersion=\"8\" android:targetSdkVersion=\"29\"/>"
				+ "<application android:label=\"Viewer\"><activity android:name=\".Main\"/></application></manifest>").getBytes());
		// aapt packages the manifest alone, resolved against the framework resources, into out.
		sh("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath());
		// keytool makes a fresh RSA key pair, and jarsigner then signs the package with it under
		// alias k.
		sh("keytool", "-genkeypair", "-keystore", ks.getPath(), "-storepass", "secret", "-alias", "k", "-dname", "CN=t", "-keyalg", "RSA", "-validity", "9");
		sh("jarsigner", "-keystore", ks.getPath(), "-storepass", "secret", out.getPath(), "k");
		sh("rm", "-r", dir.getPath());
	}

	@Test
	public void apkShowsPackageVersionAndInstalledCopy() throws Exception {
		File f = Ui.sd("viewer.apk", "");
		apk(f);
		// A second .apk whose content is not a package, used at the end to check that the page
		// still finishes loading.
		Ui.sd("broken.apk", "not a package");
		FileSlickActivity a = start();
		// What a device reads from the archive: Robolectric parses the manifest but cannot verify
		// signatures, so the certificate is read here as a device's v1 check does.
		PackageManager pm = a.getPackageManager();
		// GET_ACTIVITIES makes the parsed info include the declared activities.
		PackageInfo info = pm.getPackageArchiveInfo(f.getPath(), PackageManager.GET_ACTIVITIES);
		try (JarFile jar = new JarFile(f)) {
			JarEntry e = jar.getJarEntry("AndroidManifest.xml");
			// A JarEntry gives its certificates only after its content has been read to the end,
			// so the bytes are read and discarded first.
			jar.getInputStream(e).readAllBytes();
			// The first certificate of the signed manifest entry becomes the package signature.
			info.signatures = new Signature[] {new Signature(e.getCertificates()[0].getEncoded())};
		}
		// Registers the completed info under the file's path, so the page reads this info when it
		// asks the package manager about the archive.
		shadowOf(pm).setPackageArchiveInfo(f.getPath(), info);
		// ... and the same package installed, with its launcher activity.
		ComponentName main = new ComponentName("com.example.viewer", "com.example.viewer.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registers the installed copy's main activity with a MAIN/LAUNCHER filter, so the
		// open-installed-version row can start it.
		shadowOf(pm).addActivityIfNotPresent(main);
		shadowOf(pm).addIntentFilterForActivity(main, launcher);
		// Marks the package as installed before installPackage, so the page treats it as present;
		// the equal signatures give the sig_match text.
		info.applicationInfo.flags |= ApplicationInfo.FLAG_INSTALLED;
		shadowOf(pm).installPackage(info);

		SectionedListAdapter page = open(a, "viewer.apk");
		shows(a, page, "com.example.viewer", "Version: 2.5", a.getString(R.string.sig_match));
		// Each tap starts one activity, and getNextStartedActivity takes them off in order, one
		// per tap.
		tap(a, page, a.getString(R.string.view_on_android_market));
		assertEquals("market://details?id=com.example.viewer", shadowOf(a).getNextStartedActivity().getDataString());
		tap(a, page, a.getString(R.string.uninstall_app));
		Intent uninstall = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE + " package:com.example.viewer", uninstall.getAction() + " " + uninstall.getDataString());
		tap(a, page, a.getString(R.string.open_installed_ver));
		assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
		// A damaged package gives no package info: its page loads all the same.
		a.onBackPressed();
		SectionedListAdapter broken = open(a, "broken.apk");
		// Only the spinners are checked here, since a damaged package has no package rows to show.
		Ui.until(() -> !loading(a, broken));
		assertFalse(loading(a, broken));
	}

	@Test
	public void zipShowsBrowseAndExtractRowsAndBrowses() throws Exception {
		File f = Ui.sd("pack.zip", "");
		// Writes a zip with a single entry, in.txt, so browsing it must list exactly that name.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry("in.txt"));
			z.write("inside".getBytes());
		}
		FileSlickActivity a = start();
		SectionedListAdapter page = open(a, "pack.zip");
		// The extract row's text is built from the archive name without its .zip ending: "pack".
		shows(a, page, a.getString(R.string.view_zip_file), a.getString(R.string.extract_to, "pack"), "application/zip", f.length() + " B");
		// A swipe on the browse row opens the archive as a folder.
		ListView list = (ListView) ((View) a.pages.get(a.carousel.currentPage)).findViewById(R.id.list);
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).getTag(R.id.file) instanceof ArchiveFile) Ui.swipe(a, list.getChildAt(i));
		assertEquals("in.txt", Ui.names(Ui.listed(a)));
	}

	@Test
	public void openWithListsTheActivitiesForTheType() throws Exception {
		Ui.sd("read.txt", "text");
		FileSlickActivity a = start();
		ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Read");
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(reader);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addDataType("text/plain");
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(reader, view);
		SectionedListAdapter page = open(a, "read.txt");
		shows(a, page, "com.example.reader.Read");
		tap(a, page, "com.example.reader.Read");
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(reader, started.getComponent());
		assertEquals("text/plain", started.getType());
	}

	/** The toggles of the first rwx row (the owner's), as a root-browsed file's page shows them. */
	@Test
	public void permissionToggleChangesTheMode() throws Exception {
		File f = Ui.sd("perm/run.sh", "echo hi");
		// Mode 644 is -rw-r--r--, so ticking the owner's EXECUTE should give -rwxr--r--.
		sh("chmod", "644", f.getPath());
		FileSlickActivity a = rootStart();
		FileNode node = new ShellFile(a);
		// Same walk as in ChmodMenuTest: from the shell's top node through each part of the parent
		// folder's path.
		for (String part : f.getParent().substring(1).split("/"))
			for (Object child : node.getChildren())
				if (((FileNode) child).getName().equals(part)) node = (FileNode) child;
		a.openFolder(node);
		SectionedListAdapter page = open(a, "run.sh");
		shows(a, page, "READ", "WRITE", "EXECUTE");
		tap(a, page, "EXECUTE");
		// A failing stat counts as not yet changed, so the wait simply polls again.
		Ui.until(() -> { try { return sh("stat", "-c", "%A", f.getPath()).trim().equals("-rwxr--r--"); } catch (Exception e) { return false; } });
		assertEquals("-rwxr--r--", sh("stat", "-c", "%A", f.getPath()).trim());
	}

	@Test
	public void mountPointRemountsReadOnlyAndBack() throws Exception {
		File dir = Files.createTempDirectory("tmpfs").toFile();
		// Mounts a 1 MiB tmpfs on the temporary folder; the finally block unmounts it and removes
		// the folder even if the test fails.
		sh("mount", "-t", "tmpfs", "-o", "size=1m", "none", dir.getPath());
		try {
			FileSlickActivity a = rootStart();
			a.findViewById(R.id.placesbutton).performClick();
			Ui.clickPopupRow(a.getString(R.string.mount_points));
			FileListAdapter list = Ui.listed(a);
			// The newest mount is the last row: scroll it into view.
			ListView lv = (ListView) ((View) a.pages.get(a.carousel.currentPage)).findViewById(R.id.list);
			// Twenty screen-height scrolls are enough to bring the last row of the mount list into
			// view.
			for (int i = 0; i < 20; i++) lv.scrollListBy(lv.getHeight());
			// Robolectric's StatFs answers what it is told: the mount's real sizes, in 4 KiB blocks.
			java.nio.file.FileStore store = Files.getFileStore(dir.toPath());
			// A 1 MiB tmpfs gives 1048576 / 4096 = 256 total blocks, which the page shows as
			// "Total: 1.0 MiB". The free and available counts come from the same store.
			ShadowStatFs.registerStats(dir, (int) (store.getTotalSpace() / 4096), (int) (store.getUnallocatedSpace() / 4096), (int) (store.getUsableSpace() / 4096));
			SectionedListAdapter page = open(a, dir.getPath());
			shows(a, page, "WRITE ENABLED", "Total: 1.0 MiB");
			// The remount is checked on the host: findmnt's option list begins with "ro," after
			// the first tap and with "rw," after the second.
			tap(a, page, "WRITE ENABLED");
			shows(a, page, "WRITE DISABLED");
			assertTrue(sh("findmnt", "-no", "OPTIONS", dir.getPath()).startsWith("ro,"));
			tap(a, page, "WRITE DISABLED");
			shows(a, page, "WRITE ENABLED");
			assertTrue(sh("findmnt", "-no", "OPTIONS", dir.getPath()).startsWith("rw,"));
		} finally {
			sh("umount", dir.getPath());
			dir.delete();
		}
	}

	/** The device's media store: the record of each file the test gives it, found by its path. */
	public static class MediaStoreRecords extends ContentProvider {
		/**
		 * Records keyed by file path; each maps column names to values. The maps are static
		 * because Robolectric creates the provider, not the test.
		 */
		static final Map<String, Map<String, Object>> rows = new HashMap<>();
		/**
		 * Every cursor handed out, keyed by path, so a test can check afterwards that the page
		 * closed it.
		 */
		static final Map<String, Cursor> given = new HashMap<>();

		/**
		 * The first selection argument is taken as the file's path.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The cursor is recorded even when no record exists, in which case it is returned
			// empty.
			given.put(args[0], c);
			Map<String, Object> row = rows.get(args[0]);
			if (row != null) {
				Object[] values = new Object[projection.length];
				// Fills the columns in the order the caller's projection asks for them; a column
				// missing from the record gives null.
				for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
				c.addRow(values);
			}
			return c;
		}

		/**
		 * The other provider calls are no-ops; only queries are served.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void audioAndVideoShowTheirMediaRecords() throws Exception {
		File song = Ui.sd("song.mp3", "ID3"), clip = Ui.sd("clip.mp4", "mp4"), tune = Ui.sd("tune.mp3", "ID3"), still = Ui.sd("still.mp4", "mp4");
		Robolectric.setupContentProvider(MediaStoreRecords.class, MediaStore.AUTHORITY);
		// A duration of 3725000 ms is 3725 s, which is 1 h 2 min 5 s and is shown as "1h 2m 5s".
		MediaStoreRecords.rows.put(song.getPath(), Map.of("artist", "Ann", "album", "Tunes", "duration", "3725000", "title", "Song"));
		// A duration of 61000 ms is 61 s, shown as "0h 1m 1s".
		MediaStoreRecords.rows.put(clip.getPath(), Map.of("datetaken", new GregorianCalendar(2020, 0, 2).getTimeInMillis(),
				"title", "Clip", "duration", "61000", "resolution", "64x48"));
		// Records whose duration the media store does not know.
		MediaStoreRecords.rows.put(tune.getPath(), Map.of("artist", "Bo", "title", "Tune"));
		MediaStoreRecords.rows.put(still.getPath(), Map.of("title", "Still", "resolution", "32x24"));
		// The frame a device's decoder gives for the middle of the clip.
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
		// The frame is keyed at 30500000 microseconds, 30.5 s, half of the 61 s clip, and has the
		// clip's 64x48 size.
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 30500000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

		FileSlickActivity a = start();
		SectionedListAdapter page = open(a, "song.mp3");
		shows(a, page, "Artist: Ann", "Album: Tunes", "Duration: 1h 2m 5s", "Title: Song");
		a.onBackPressed();
		page = open(a, "clip.mp4");
		shows(a, page, "Taken on: Jan 2, 2020", "Title: Clip", "Duration: 0h 1m 1s", "64x48");
		assertEquals(Arrays.asList("64x48"), pictures(a, page));
		// The page must close the media-store cursor it was given once it has read the record.
		assertTrue(MediaStoreRecords.given.get(clip.getPath()).isClosed());
		a.onBackPressed();
		page = open(a, "tune.mp3");
		shows(a, page, "Artist: Bo", "Title: Tune");
		a.onBackPressed();
		// No decoder opens this clip, so there is no frame to show: the page loads all the same.
		SectionedListAdapter stillPage = open(a, "still.mp4");
		shows(a, stillPage, "Title: Still", "32x24");
		Ui.until(() -> !loading(a, stillPage));
		assertFalse(loading(a, stillPage));
	}
}
