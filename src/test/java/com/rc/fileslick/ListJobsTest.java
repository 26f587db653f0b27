/*
 * Exercises the local SD-card list features, each test from a fresh start. Files are first written
 * to the emulated card with Ui.sd, then an activity is built and driven through swipes, back
 * presses, the sort and overlay menus, name and size filters, subfolder search, row selection,
 * pick mode and saved places. Work that finishes in the background is awaited with Ui.listed or
 * Ui.until before anything is asserted. Settings that must outlive an activity (sort order, pick
 * folder, places) are checked by starting a second activity.
 */
package com.rc.fileslick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.browse.FileNode;
import app.search.FileSearchAdapter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start and the list jobs, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

	/**
	 * setup takes the activity through create, start and resume, as a launch does.
	 */
	private static FileSlickActivity start() {
		return Robolectric.buildActivity(FileSlickActivity.class).setup().get();
	}

	@Test
	public void startListsTheSdCard() throws Exception {
		Ui.sd("b.txt", "b");
		Ui.sd("Docs/a.txt", "a");
		FileSlickActivity activity = start();
		FileListAdapter list = Ui.listed(activity);
		assertEquals("SD Card", activity.titleText.getText().toString());
		// Ui.names gives the rows in list order, so this also checks the default order.
		assertEquals("b.txt,Docs", Ui.names(list));
	}

	@Test
	public void swipeOpensAFolderAndBackStepsBackThenAsksBeforeExit() throws Exception {
		Ui.sd("Docs/inner.txt", "x");
		FileSlickActivity activity = start();
		Ui.listed(activity);
		Ui.swipe(activity, Ui.row(activity, "Docs"));
		assertEquals(1, activity.carousel.currentPage);
		assertEquals("inner.txt", Ui.names(Ui.listed(activity)));

		// The first back steps back a page. The second only shows the toast and keeps the
		// activity. The third finishes it.
		activity.onBackPressed();
		assertEquals(0, activity.carousel.currentPage);
		activity.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sortBySizeDescendingIsKeptAcrossStarts() throws Exception {
		Ui.sd("small.txt", "1");
		Ui.sd("big.txt", "1234567890");
		Ui.sd("mid.txt", "12345");
		ActivityController<FileSlickActivity> first = Robolectric.buildActivity(FileSlickActivity.class).setup();
		FileSlickActivity activity = first.get();
		Ui.listed(activity);
		// Two separate menu picks: first the size sort, then descending order.
		activity.viewsButton.performClick();
		Ui.clickPopupRow(activity.getString(R.string.file_size_sort));
		activity.viewsButton.performClick();
		Ui.clickPopupRow(activity.getString(R.string.descending));
		assertEquals("big.txt,mid.txt,small.txt", Ui.names(Ui.listed(activity)));

		// The first activity is fully destroyed before the second starts, so the value checked is
		// the sort setting the new start reads back.
		first.pause().stop().destroy();
		start();
		assertEquals(12, SortMenuController.sortDirection);
	}

	@Test
	public void nameFilterBoxFiltersAndClears() throws Exception {
		Ui.sd("apple.txt", "a");
		Ui.sd("banana.txt", "b");
		FileSlickActivity activity = start();
		FileListAdapter list = Ui.listed(activity);
		activity.searchButton.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.searchBox.getVisibility());
		// Filtering happens on the text change with no wait, and "APP" matches apple.txt
		// regardless of case.
		activity.searchText.setText("APP");
		assertEquals("apple.txt", Ui.names(list));
		// The list is re-sorted while the filter is active; apple.txt must remain the only visible
		// row.
		activity.viewsButton.performClick();  // a re-sort keeps the rows the filter hides
		Ui.clickPopupRow(activity.getString(R.string.alpha_sort));
		assertEquals("apple.txt", Ui.names(Ui.listed(activity)));
		activity.findViewById(R.id.searchclear).performClick();
		assertEquals("apple.txt,banana.txt", Ui.names(list));
		assertEquals(View.GONE, activity.searchBox.getVisibility());
	}

	@Test
	public void sizeFilterPanelHidesSmallFiles() throws Exception {
		Ui.sd("tiny.txt", "1");
		// A 2048-character file next to a 1-character one, so a minimum-size filter keeps only one
		// of them.
		Ui.sd("large.txt", new String(new char[2048]));
		FileSlickActivity activity = start();
		FileListAdapter list = Ui.listed(activity);
		activity.findViewById(R.id.filter).performClick();
		View panel = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		CheckBox bigger = (CheckBox) panel.findViewById(R.id.cb);
		((Spinner) ((View) bigger.getParent()).findViewById(R.id.spinner1)).setSelection(0);
		((Spinner) ((View) bigger.getParent()).findViewById(R.id.spinner2)).setSelection(1);
		// The two spinners are set first, because ticking the box is what applies the filter and
		// starts a reload.
		bigger.setChecked(true);
		Ui.until(() -> !list.loading && Ui.names(list).equals("large.txt"));
		assertEquals("large.txt", Ui.names(list));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.filterenabled).getVisibility());
	}

	@Test
	public void searchRowFindsNamesInSubfolders() throws Exception {
		Ui.sd("a/b/report.txt", "r");
		Ui.sd("a/other.txt", "o");
		FileSlickActivity activity = start();
		FileListAdapter list = Ui.listed(activity);
		activity.searchButton.performClick();
		activity.searchText.setText("report");
		// Nothing at the top level matches, so the filtered list has no file rows, but the
		// ListView still shows extra rows, among them the subfolder-search row.
		assertEquals("", Ui.names(list));
		ListView lv = (ListView) ((View) activity.pages.get(0)).findViewById(R.id.list);
		Ui.until(() -> lv.getChildCount() > 3);
		View searchRow = null;
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i).findViewById(R.id.filename);
			if (v != null && "Search in subfolders".equals(((TextView) v).getText().toString())) searchRow = lv.getChildAt(i);
		}
		// Swiping that row opens a FileSearchAdapter page, whose matches from nested folders
		// arrive in the background.
		Ui.swipe(activity, searchRow);
		assertTrue(activity.getCurrentAdapter() instanceof FileSearchAdapter);
		Ui.until(() -> activity.getCurrentAdapter().getCount() > 3);
		assertEquals("report.txt", ((FileNode) Ui.row(activity, "report.txt").getTag(R.id.file)).getName());
	}

	@Test
	public void rowsToggleSelectionAndEmptyingFlashesRed() throws Exception {
		Ui.sd("one.txt", "1");
		FileSlickActivity activity = start();
		Ui.listed(activity);
		View row = Ui.row(activity, "one.txt");
		// One click selects the row and shows its enabled mark. A second click deselects it, and
		// an emptied selection shows the red flash.
		row.performClick();
		assertEquals(1, activity.selection.size());
		assertEquals(View.VISIBLE, row.findViewById(R.id.enabled).getVisibility());
		row.performClick();
		assertTrue(activity.selection.isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.red_flash).getVisibility());
	}

	@Test
	public void pickModeReturnsTheSelectedFileAndRemembersTheFolder() throws Exception {
		File picked = Ui.sd("Pics/p.png", "png");
		FileSlickActivity activity = Robolectric.buildActivity(FileSlickActivity.class,
				new Intent(Intent.ACTION_GET_CONTENT)).setup().get();
		Ui.listed(activity);
		assertEquals(View.GONE, activity.actionsButton.getVisibility());
		Ui.swipe(activity, Ui.row(activity, "Pics"));
		Ui.listed(activity);
		Ui.row(activity, "p.png").performClick();
		activity.findViewById(R.id.selectbutton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("file://" + picked.getPath(), shadowOf(activity).getResultIntent().getData().toString());

		// A second pick-mode start reopens the last folder, so it lists p.png under the title
		// Pics.
		FileSlickActivity again = Robolectric.buildActivity(FileSlickActivity.class,
				new Intent(Intent.ACTION_GET_CONTENT)).setup().get();
		Ui.until(() -> "p.png".equals(Ui.names((FileListAdapter) again.getCurrentAdapter())));
		assertEquals("Pics", again.titleText.getText().toString());
	}

	@Test
	public void placesMenuSavesOpensAndRemovesAPlace() throws Exception {
		File docs = Ui.sd("Docs/d.txt", "d").getParentFile();
		FileSlickActivity activity = start();
		Ui.listed(activity);
		Ui.swipe(activity, Ui.row(activity, "Docs"));
		assertEquals("d.txt", Ui.names(Ui.listed(activity)));
		activity.findViewById(R.id.placesbutton).performClick();
		// Saves the open folder as a place; the next activity lists it by its full path in the
		// places menu.
		Ui.clickPopupRow(activity.getString(R.string.add_current_place));

		FileSlickActivity again = start();
		Ui.listed(again);
		again.findViewById(R.id.placesbutton).performClick();
		Ui.clickPopupRow(docs.getPath());
		Ui.until(() -> Ui.names((FileListAdapter) again.getCurrentAdapter()).equals("d.txt"));
		assertEquals("d.txt", Ui.names((FileListAdapter) again.getCurrentAdapter()));
		assertEquals("Docs", again.titleText.getText().toString());

		again.findViewById(R.id.placesbutton).performClick();
		Ui.clickPopupRow(again.getString(R.string.manage_places));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Checks the first saved place and confirms; a later start also has none, which shows the
		// removal was stored.
		dialog.getListView().performItemClick(null, 0, 0);
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(again.placesMenu.savedPlaces.isEmpty());
		assertTrue(start().placesMenu.savedPlaces.isEmpty());
	}

	@Test
	public void dateAndSizeLabelsShowOnRows() throws Exception {
		File f = Ui.sd("dated.txt", "d");
		// Thirty extra files give more rows than fit, so row views get reused; dated.txt gets a
		// fixed past time so its date label can be predicted.
		for (int i = 10; i < 40; i++) Ui.sd("z" + i + ".txt", "z");  // more rows than the screen shows
		f.setLastModified(86400000L * 365 * 30);
		FileSlickActivity activity = start();
		Ui.listed(activity);
		try {
			activity.viewsButton.performClick();
			Ui.clickPopupRow(activity.getString(R.string.overlay_menu));
			Ui.clickPopupRow(activity.getString(R.string.date_modified_overlay));
			Ui.listed(activity);
			View row = Ui.row(activity, "dated.txt");
			// The label view is created after binding, so the test waits until the row's holder
			// has one.
			Ui.until(() -> Ui.row(activity, "dated.txt").getTag(R.id.tempholder) != null
					&& ((ItemViewHolder) Ui.row(activity, "dated.txt").getTag(R.id.tempholder)).labelView != null);
			TextView label = (TextView) ((ItemViewHolder) Ui.row(activity, "dated.txt").getTag(R.id.tempholder)).labelView;
			assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(new java.util.Date(f.lastModified())),
					label.getText().toString());

			// a row reused for a file whose size is not known yet shows no size until it arrives
			activity.viewsButton.performClick();
			Ui.clickPopupRow(activity.getString(R.string.overlay_menu));
			Ui.clickPopupRow(activity.getString(R.string.filesize_overlay));
			Ui.until(() -> ((TextView) ((ItemViewHolder) Ui.row(activity, "dated.txt").getTag(R.id.tempholder)).labelView).length() > 0);
			FileListAdapter list = Ui.listed(activity);
			row = Ui.row(activity, "dated.txt");
			// Rebinds dated.txt's view to position files.size(), which the next line expects to be
			// z39.txt. Its size is not known yet, so the label must be blank rather than keep the
			// old value.
			list.getView(list.files.size(), row, (ViewGroup) row.getParent());
			assertEquals("z39.txt", ((FileNode) row.getTag(R.id.file)).getName());
			assertEquals("", ((TextView) ((ItemViewHolder) row.getTag(R.id.tempholder)).labelView).getText().toString());
		} finally {
			// overlayMode is static, so it is reset here even on failure; otherwise later tests in
			// the same JVM would start with an overlay.
			SortMenuController.overlayMode = SortMenuController.noOverlayId;
		}
	}
}
