/*
 * Checks a search inside files from end to end. The grep helper builds a GrepAdapter on a real
 * activity, starts the search on a temporary folder and waits. The test then reads the adapter's
 * items, matched lines and a bound row.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.browse.FileNode;
import app.browse.LocalFile;

import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A search inside files runs busybox grep as root on each small file below the folder. */
@RunWith(RobolectricTestRunner.class)
public class GrepTaskTest {

	/** Searches the folder for the text and waits for the search to end. */
	static GrepAdapter grep(FileSlickActivity a, File dir, String text) throws Exception {
		GrepAdapter grep = new GrepAdapter(a);
		grep.startSearch(new LocalFile(a, dir), text);
		// Polls at most 200 times at 50 ms, about 10 s, running the main looper each time so that
		// results posted to it land. It returns even if still loading, and the asserts then fail.
		for (int i = 0; i < 200 && grep.loading; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return grep;
	}

	@Test
	public void grepFindsWordInFiles() throws Exception {
		FileSlickActivity a = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		File dir = Files.createTempDirectory("grep").toFile();
		new File(dir, "deep").mkdir();
		Files.write(new File(dir, "deep/hit.txt").toPath(), "one\nfind the needle here\nthree\n".getBytes());
		Files.write(new File(dir, "miss.txt").toPath(), "nothing to see\n".getBytes());
		// Only hit.txt, one folder down, holds the word, so a single item shows that the search
		// goes into subfolders and skips miss.txt.
		GrepAdapter grep = grep(a, dir, "needle");
		assertEquals(1, grep.items.size());
		assertEquals(new File(dir, "deep/hit.txt").getPath(), ((FileNode) grep.items.get(0)).getPath());
		assertTrue(grep.lines.get(0).toString().contains("find the needle here"));

		// Text that begins with a dash is what is searched for; the matched line shows as it is.
		Files.write(new File(dir, "tags.txt").toPath(), "if <b> & c -needle\n".getBytes());
		// hit.txt has no "-needle", so only tags.txt matches.
		grep = grep(a, dir, "-needle");
		assertEquals(1, grep.items.size());
		String row = ((TextView) grep.getView(1, null, new ListView(a)).findViewById(R.id.filename)).getText().toString();
		assertTrue(row, row.startsWith("tags.txt:\nif <b> & c -needle"));
	}
}
