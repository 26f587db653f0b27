/*
 * Drive the app under Robolectric as a user would. Files go onto the emulated external storage,
 * and clicks and touches are sent straight to views. Background work reaches the UI through posts
 * on the main looper, so each helper idles that looper before it reads views or adapters.
 */
package com.rc.fileslick;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.browse.FileNode;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests do as a user does: files on the SD card, popup rows, list rows, swipes. */
final class Ui {

	/** Writes a file under the emulated SD card and returns it. */
	static File sd(String path, String text) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		// Creating the parent folders lets a path name nested folders, as in "docs/a/b.txt"; the
		// result is ignored, so folders that already exist are fine.
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f;
	}

	/** Runs the main looper until the condition holds (background work posts to it). */
	static void until(BooleanSupplier done) throws InterruptedException {
		// This makes at most 1200 rounds of 25 ms, about 30 seconds. A condition that never holds
		// returns without error and leaves the failure to the caller's assertions. The idle after
		// the loop runs whatever was posted in the round where the condition turned true.
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The current page's file list once its listing has arrived. */
	static FileListAdapter listed(FileSlickActivity activity) throws InterruptedException {
		until(() -> activity.getCurrentAdapter() instanceof FileListAdapter
				&& !((FileListAdapter) activity.getCurrentAdapter()).loading);
		return (FileListAdapter) activity.getCurrentAdapter();
	}

	static String names(FileListAdapter list) {
		StringBuilder b = new StringBuilder();
		// Names are joined by commas with no spaces, so files a and b give "a,b" and an empty list
		// gives an empty string.
		for (Object o : list.files) b.append(b.length() > 0 ? "," : "").append(((FileNode) o).getName());
		return b.toString();
	}

	/** Clicks the row titled title in the popup shown last. */
	static void clickPopupRow(String title) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's content must hold a container of rows whose second child is the title; rows
		// with fewer children are skipped.
		ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1
					&& ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString().equals(title)) {
				row.performClick();
				return;
			}
			if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) seen.append(((TextView) ((ViewGroup) row).getChildAt(1)).getText()).append('|');
		}
		throw new AssertionError("no popup row " + title + " in " + seen);
	}

	/** The row of the current page that stands for the named file, laid out on screen. */
	static View row(FileSlickActivity activity, String name) {
		ListView list = (ListView) ((View) activity.pages.get(activity.carousel.currentPage)).findViewById(R.id.list);
		// Idling first lets pending layout run. Only rows the ListView has laid out as children
		// are searched, so a file scrolled off screen gives the error below.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			Object node = row.getTag(R.id.file);
			if (node instanceof FileNode && ((FileNode) node).getName().equals(name)) return row;
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * A finger drags the row from right to left, as a user opens what the row stands for. Frames
	 * pass first, so the carousel's last page scroll has ended.
	 */
	static void swipe(FileSlickActivity activity, View row) {
		CarouselLayout carousel = activity.carousel;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		carousel.computeScroll();
		int[] at = new int[2], base = new int[2];
		row.getLocationInWindow(at);
		carousel.getLocationInWindow(base);
		// Events go to the carousel, so y is the row's centre in the carousel's coordinates: a row
		// at 300, the carousel at 100 and a height of 60 give 230.
		float y = at[1] - base[1] + row.getHeight() / 2f;
		float w = carousel.getWidth();
		long t = SystemClock.uptimeMillis();
		// These are fractions of the carousel's width, sent 100 ms apart: a width of 1000 drags
		// from 900 to 100 over 400 ms, with down first and up last.
		float[] xs = {0.9f, 0.75f, 0.5f, 0.25f, 0.1f};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 100L * i, action, xs[i] * w, y, 0);
			carousel.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
