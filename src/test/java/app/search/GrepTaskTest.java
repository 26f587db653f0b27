package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.browse.FileNode;
import app.browse.LocalFile;

import com.rc.fileslick.FileSlickActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A search inside files runs busybox grep as root on each small file below the folder. */
@RunWith(RobolectricTestRunner.class)
public class GrepTaskTest {

	@Test
	public void grepFindsWordInFiles() throws Exception {
		FileSlickActivity a = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		File dir = Files.createTempDirectory("grep").toFile();
		new File(dir, "deep").mkdir();
		Files.write(new File(dir, "deep/hit.txt").toPath(), "one\nfind the needle here\nthree\n".getBytes());
		Files.write(new File(dir, "miss.txt").toPath(), "nothing to see\n".getBytes());
		GrepAdapter grep = new GrepAdapter(a);
		grep.startSearch(new LocalFile(a, dir), "needle");
		for (int i = 0; i < 200 && grep.loading; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, grep.items.size());
		assertEquals(new File(dir, "deep/hit.txt").getPath(), ((FileNode) grep.items.get(0)).getPath());
		assertTrue(grep.names.get(0).toString().contains("find the needle here"));
	}
}
