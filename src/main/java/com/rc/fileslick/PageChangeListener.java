/*
 * Keeps the carousel of pages in step with navigation through two callbacks that share the
 * activity's pages list, carousel, swipeNode, searchRoot and worker fields. onPositionChanged
 * drops the pages right of the new position and shows or fades the search, tool and context-menu
 * controls to suit the current adapter. It also stops a details build or search that the current
 * page no longer uses. onChanged rebuilds the page after the current one and fills it with a
 * search (searchRoot) or with the swiped node's folder listing or details (swipeNode).
 */
package com.rc.fileslick;

import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.rows.DetailsBuilder;
import app.search.FileSearchAdapter;
import app.search.GrepAdapter;
import app.search.SearchAdapterBase;

final class PageChangeListener implements ChangeListener {
	private FileSlickActivity activity;

	PageChangeListener(FileSlickActivity fileSlickActivity) {
		this.activity = fileSlickActivity;
	}

	@Override
	public final void onPositionChanged(int i) {
		// j never advances: each removal shortens pages, so index j keeps pointing at the next
		// page until only 0..i remain. With 5 pages and i = 1, the pages at 2, 3 and 4 are
		// removed, leaving 2 pages.
		int j = i + 1;
		// drop every page after the new position
		while (j < this.activity.pages.size()) {
			Log.i("FileSlick", "Removing page " + j);
			View v = (View) this.activity.pages.get(j);
			this.activity.pages.remove(v);
			this.activity.carousel.removeView(v);
		}
		ListAdapter la = activity.getCurrentAdapter();
		if (la instanceof FileListAdapter) {
			FileListAdapter fla = (FileListAdapter) la;
			if (fla.searchFilter.isActive()) {
				activity.showSearch(fla.searchFilter);
			} else {
				activity.hideSearch();
			}

			// Tool buttons are shown or hidden only outside pickMode.
			activity.showView(activity.searchButton);
			if (!activity.pickMode) {
				activity.showView(activity.actionsButton);
				activity.showView(activity.viewsButton);

			}
		} else {
			FileSlickActivity.fadeOut(activity.searchButton, false);
			if (!activity.pickMode) {
				FileSlickActivity.fadeOut(activity.actionsButton, true);
				FileSlickActivity.fadeOut(activity.viewsButton, true);
			}
			activity.hideSearch();
		}
		boolean hasMenu = false;
		if (la instanceof FileListAdapter) {
			FileListAdapter ela = (FileListAdapter) la;
			// contextMenuButton appears only for a folder that has a menu of its own.
			if (ela.folder.hasMenu())
				hasMenu = true;
		}
		if (hasMenu)
			activity.showView(activity.contextMenuButton);
		else
			FileSlickActivity.fadeOut(activity.contextMenuButton, false);
		// swipeNode is cleared so onChanged does not open it again.
		this.activity.swipeNode = null;
		// A details build is kept only while a SectionedListAdapter is current, and a search only
		// while a SearchAdapterBase is. Otherwise each is cancelled and its field cleared;
		// onChanged stores new ones in these same fields.
		if ((this.activity.detailsBuilder != null)
				&& (!(la instanceof SectionedListAdapter))) {
			this.activity.detailsBuilder.cancelAll();
			this.activity.detailsBuilder = null;
		}
		if ((this.activity.searchAdapter != null)
				&& (!(la instanceof SearchAdapterBase))) {
			this.activity.searchAdapter.stopSearch();
			this.activity.searchAdapter = null;
		}
		this.activity.updateSelectButton();
	}

	@Override
	public final void onChanged() {
		// The keyboard is hidden and searchRequested is cleared on every call, before either
		// branch runs.
		this.activity.inputManager.hideSoftInputFromWindow(
				this.activity.searchBox.getWindowToken(), 0);
		this.activity.searchRequested = false;
		View v;
		// A search root takes priority over swipeNode. With neither set, only the keyboard is
		// affected.
		if (this.activity.searchRoot != null) {
			// Removing index j each time deletes every page after currentPage, so the size test
			// below then holds and a fresh page is made at currentPage + 1. With currentPage 0 and
			// 3 pages, pages 1 and 2 are removed and one new page is added.
			int j = this.activity.carousel.currentPage + 1;
			while (j < this.activity.pages.size()) {
				Log.i("FileSlick", "Removing page "
						+ (this.activity.carousel.currentPage + 1));
				View v2 = (View) this.activity.pages
						.get(j);
				this.activity.pages
						.remove(j);
				this.activity.carousel
						.removeView(v2);
			}
			if (this.activity.pages
					.size() <= this.activity.carousel.currentPage + 1) {
				v = this.activity.createPage();
				TextView tv = (TextView) v.findViewById(R.id.titletext);
				tv.setText("Subfolder search");
				this.activity.pages
						.add(v);
				this.activity.carousel.addView(v);
			}
			v = (View) this.activity.pages
					.get(this.activity.carousel.currentPage + 1);
			ListView lv = (ListView) v.findViewById(R.id.list);
			lv.setDividerHeight(0);
			// The new adapter is kept in activity.searchAdapter, where onPositionChanged stops it
			// once the current adapter is not a SearchAdapterBase.
			if (this.activity.searchContents) {
				this.activity.searchAdapter = new GrepAdapter(
						this.activity);
			} else {
				this.activity.searchAdapter = new FileSearchAdapter(
						this.activity);
			}
			lv.setAdapter(this.activity.searchAdapter);
			// The query comes from the current folder list's name filter. If the current page is
			// not a FileListAdapter, the search page gets its adapter but no search is started.
			ListAdapter la = this.activity.getCurrentAdapter();
			if (la instanceof FileListAdapter) {
				FileListAdapter fla = (FileListAdapter) la;
				String sn = fla.searchFilter.getNameQuery();
				this.activity.searchAdapter.startSearch(
						this.activity.searchRoot, sn);
			}
		} else if (this.activity.swipeNode != null) {
			int j = this.activity.carousel.currentPage + 1;
			while (j < this.activity.pages.size()) {
				Log.i("FileSlick", "Removing page "
						+ (this.activity.carousel.currentPage + 1));
				View v2 = (View) this.activity.pages
						.get(j);
				this.activity.pages
						.remove(j);
				this.activity.carousel
						.removeView(v2);
			}
			if (this.activity.pages
					.size() <= this.activity.carousel.currentPage + 1) {
				v = this.activity.createPage();
				TextView tv = (TextView) v.findViewById(R.id.titletext);
				tv.setText(this.activity.swipeNode.getName());
				this.activity.pages
						.add(v);
				this.activity.carousel.addView(v);
			}
			// A folder gets a new FileListAdapter filled by loadFolder. Any other node gets a
			// details list, whose builder is given the page index currentPage + 1 and kept in
			// detailsBuilder so onPositionChanged can cancel it.
			if (this.activity.swipeNode.isDirectory()) {
				v = (View) this.activity.pages
						.get(this.activity.carousel.currentPage + 1);
				ListView lv = (ListView) v.findViewById(R.id.list);
				FileListAdapter fla = new FileListAdapter(
						this.activity);
				lv.setAdapter(fla);
				this.activity.loadFolder(
						this.activity.swipeNode, fla);
			} else {
				v = (View) this.activity.pages
						.get(this.activity.carousel.currentPage + 1);
				ListView lv = (ListView) v.findViewById(R.id.list);
				lv.setDividerHeight(0);
				this.activity.detailsBuilder = new DetailsBuilder(
						this.activity, this.activity.swipeNode,
						this.activity.carousel.currentPage + 1);
				lv.setAdapter(this.activity.detailsBuilder.buildAdapter());
			}
		}
	}
}
