/*
 * Builds the rows of one folder page's list: a spacer on top, then a loading row, an empty-message
 * row or one row per file, then the search rows while a search filter is active, and an ad footer
 * last. allFiles holds the full listing and files holds what is shown. File rows cache their child
 * views in an ItemViewHolder and load thumbnails on the activity's executor.
 */
package com.rc.fileslick;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browse.FileNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a list of files into a ListView.
 * 
 */
public final class FileListAdapter extends BaseAdapter {

	private FileSlickActivity activity;

	public List files = new ArrayList();
	List allFiles = new ArrayList();
	/**
	 * Starts true, so a new page shows spacer, loading row and footer until setFiles runs.
	 */
	boolean loading = true;
	String emptyMessage = "No files available in folder";
	SearchFilter searchFilter = new SearchFilter();
	/**
	 * The folder this page lists. It must be set before a search becomes active after loading,
	 * because getCount then calls canSearchContents on it.
	 */
	FileNode folder;
	
	public FileListAdapter(FileSlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Worked example: 5 files, with an active search in a folder that can search contents,
		// give 5 + 4 = 9 rows: spacer 0, files 1 to 5, content search 6, subfolder search 7 and
		// footer 8.
		int ret;
		if (loading) {
			ret = 3;
		} else {
			ret = files.size();
			if (ret == 0) {
				// No files available
				ret = 1;
			}
			// Extra rows: top spacer, footer and the search rows.
			if (searchFilter.isActive()) {
				if (folder.canSearchContents())
					ret += 4;
				else
					ret += 3;
			} else {
				ret += 2;
			}
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are placed by counting back from getCount, so these checks must agree with getCount
		// and getItemViewType. The search rows carry the folder, not a file node, in the R.id.file
		// tag.
		if (searchFilter.isActive() && position == getCount() - 2) {
			if (convertView == null) {
				view = activity.inflater.inflate(activity.itemLayout,
						null);
			}
			view.setBackgroundResource(activity.bottomBackground);
			TextView file = ((TextView) view
					.findViewById(R.id.filename));
			ImageView icon = ((ImageView) view.findViewById(R.id.icon));
			ImageView enabled = ((ImageView) view.findViewById(R.id.enabled));
			View other = view.findViewById(R.id.swipe);
			other.clearAnimation();

			file.setText("Search in subfolders");
			enabled.setVisibility(View.GONE);
			view.setOnTouchListener(activity.subfolderSearchTouch);
			view.setOnClickListener(null);
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.search);
			view.setTag(R.id.file, folder);
		} else if (searchFilter.isActive() && position == getCount() - 3 && folder.canSearchContents()) {
			if (convertView == null) {
				view = activity.inflater.inflate(activity.itemLayout,
						null);
			}
			view.setBackgroundResource(activity.bottomBackground);
			TextView file = ((TextView) view
					.findViewById(R.id.filename));
			ImageView icon = ((ImageView) view.findViewById(R.id.icon));
			ImageView enabled = ((ImageView) view.findViewById(R.id.enabled));
			View other = view.findViewById(R.id.swipe);
			other.clearAnimation();

			file.setText("Search inside files");
			enabled.setVisibility(View.GONE);
			view.setOnTouchListener(activity.contentSearchTouch);
			view.setOnClickListener(null);
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.search);
			view.setTag(R.id.file, folder);
		} else if (position == getCount() - 1) {
			if (convertView == null) {
				// Footer row.
				LinearLayout footerLayout = new LinearLayout(activity);
				view = footerLayout;
				// The ad is placed only when the footer is first created; a recycled footer keeps
				// the ad already in it.
				activity.adRotator.showAd(footerLayout);
			}
		} else if (position == 0) {
			// Spacer row at the top of the list.
			if (convertView == null) {
				// Converts 58 dp to pixels, truncated by the cast; for example, density 2.0 gives
				// 116 px.
				view = new TextView(activity);
				((TextView) view).setHeight((int) (58.0f * activity.metrics.density));
			}
		} else {
			// Shifts past the spacer row, so list position 1 reads files index 0.
			position-=1;
			
			if (loading) {
				if (convertView == null) {
					view = activity.inflater.inflate(R.layout.list_loading,
							null);
				}
			} else {
				if (files.isEmpty()) { // Folder empty.
					if (convertView == null) {
						view = activity.inflater.inflate(activity.itemLayout,
								null);
					}
					view.setBackgroundResource(activity.bottomBackground);
					TextView file = ((TextView) view
							.findViewById(R.id.filename));
					ImageView icon = ((ImageView) view.findViewById(R.id.icon));
					file.setText(emptyMessage);
					icon.setImageResource(R.drawable.status_warning);
				} else { // Folder has files.
					if (convertView == null) {
						view = activity.inflater.inflate(activity.itemLayout,
								null);
						view.setBackgroundResource(activity.bottomBackground);
					}

					ItemViewHolder holder = (ItemViewHolder) view
							.getTag(R.id.tempholder);
					if (holder == null) {
						TextView file = (TextView) view
								.findViewById(R.id.filename);
						ImageView icon = (ImageView) view
								.findViewById(R.id.icon);
						ImageView enabled = (ImageView) view
								.findViewById(R.id.enabled);
						View other = view.findViewById(R.id.swipe);
						holder = new ItemViewHolder(view, file, icon, enabled, other);
						view.setTag(R.id.tempholder, holder);
					}

					holder.swipeView.clearAnimation();
					FileNode node = (FileNode) files.get(position);

					holder.nameView.setText(node.getName());
					holder.selectedMark
							.setVisibility(activity.selection.contains(node) ? View.VISIBLE
									: View.GONE);
					// Both the holder and the R.id.file tag point at the current node, so the node
					// can be read back from the view.
					holder.file = node;
					view.setTag(R.id.file, node);

					// A recycled row may still have a thumbnail load running for its previous
					// file. That load is cancelled, with interruption if it is running, since the
					// row now shows another file.
					if (holder.loadTask != null && !holder.loadTask.isDone()) {
						holder.loadTask.cancel(true);
					}
					holder.loadTask = null;

					view.setOnTouchListener(activity.normalTouch);
					view.setOnClickListener(activity.selectToggle);
					if (node.isDirectory()) {
						holder.iconView.setVisibility(View.VISIBLE);
						holder.iconView.setImageResource(activity.folderIcon);
					} else {
						holder.iconView.setVisibility(View.VISIBLE);
						// A thumbnail the node already holds is used at once. Otherwise the
						// FileIcons type icon shows while a ThumbnailLoader for this view runs on
						// fileExecutor.
						Bitmap temp = node.getThumbnail();
						if (temp != null) {
							holder.iconView.setImageBitmap(temp);
						} else {
							holder.iconView
									.setImageDrawable(activity.getResources()
											.getDrawable(
													FileIcons.getIcon(node
															.getName())));

							ThumbnailLoader loader = new ThumbnailLoader(
									activity, node, view);
							holder.loadTask = activity.fileExecutor.submit(loader);
						}
					}

					RowLabelBinder.bindLabel(activity, holder, this);
				}

			}
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the values getItemViewType returns: 0 loading, 1 file, 2 spacer, 3 footer, 4
		// search and 5 empty.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		if ((searchFilter.isActive() && position == getCount() - 2)||(searchFilter.isActive() && position == getCount() - 3 && folder.canSearchContents()))
			return 4;
		if (position == getCount() - 1) {
			return 3;
		} else if (position == 0) {
			return 2;
		} else if (loading) {
			return 0;
		} else if (files.isEmpty()) {
			return 5;
		}
		return 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Every row is disabled for the list's own selection and item clicks; rows respond only
	 * through the listeners that getView sets on them.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	public final void setFiles(List list) {
		// A null list, as ErrorResultRunnable passes, becomes an empty list, so the empty-message
		// row shows.
		allFiles = (list == null ? new ArrayList() : list);
		applyFilter();
		// Does not notify observers; ListResultRunnable, SortResultRunnable and
		// ErrorResultRunnable call notifyDataSetChanged after it.
		loading = false;
	}
	
	/**
	 * With a search active, files is a copy of allFiles minus every node for which
	 * searchFilter.excludes is true. Otherwise files is allFiles itself.
	 */
	public final void applyFilter() {
		if (searchFilter.isActive()) {
			files = new ArrayList(allFiles);
			for (FileNode f : (List<FileNode>) allFiles) {
				if (searchFilter.excludes(f)) {
					files.remove(f);
				}
			}
		} else {
			files = allFiles;
		}
	}

}
