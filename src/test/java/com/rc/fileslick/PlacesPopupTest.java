/*
 * Opens the places popup from a screen with another title, taps its SD card row, and checks that
 * the first page then lists external storage, including a file created after the activity started.
 * The listing fills in later, so the test polls the adapter by file name while idling the main
 * looper between sleeps.
 */
package com.rc.fileslick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browse.FileNode;

/** Places button, then the "SD card" row of its popup: the first page lists the storage folder again. */
@RunWith(RobolectricTestRunner.class)
public class PlacesPopupTest {

	@Test
	public void sdCardRowListsStorageFolder() throws Exception {
		FileSlickActivity activity = Robolectric.buildActivity(FileSlickActivity.class).setup().get();
		// A different title first makes the later title check prove that the SD card row set it.
		activity.setTitleText("elsewhere");
		// The file is made after setup, so finding it shows that the folder was read again rather
		// than reused from startup.
		File added = new File(Environment.getExternalStorageDirectory(), "added-later.txt");
		added.getParentFile().mkdirs();
		added.createNewFile();

		activity.findViewById(R.id.placesbutton).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Ui.clickPopupRow(activity.getString(R.string.sd_card));

		assertTrue(!popup.isShowing());
		assertEquals(activity.getString(R.string.sd_card), activity.titleText.getText().toString());
		FileListAdapter adapter = (FileListAdapter) activity.getCurrentAdapter();
		// Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
		// posted results reach the adapter; the assertion below turns a timeout into a failure.
		for (int i = 0; i < 100 && !lists(adapter, added.getName()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), adapter.folder.getPath());
		assertTrue(lists(adapter, added.getName()));
	}

	private static boolean lists(FileListAdapter adapter, String name) {
		// Compares names only; files holds FileNode entries, each cast before its name is read.
		for (Object o : adapter.files) {
			if (((FileNode) o).getName().equals(name)) return true;
		}
		return false;
	}
}
