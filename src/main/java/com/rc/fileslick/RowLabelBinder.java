/*
 * Keeps a list row's right-hand label in step with the current overlay mode by adding, updating or
 * removing a TextView inside the row. Only LocalFile and ShellFile rows follow
 * SortMenuController.overlayMode; any other file gets no overlay. The holder remembers its label
 * view and the mode it was built for, so a recycled row drops a label from another mode before
 * reuse. Sizes come from the shared ImageCache diskUsage map, and a missing entry starts a
 * DiskUsageTask.
 */
package com.rc.fileslick;

import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.browse.LocalFile;
import app.browse.ShellFile;

import java.util.Date;

public final class RowLabelBinder {

	public static void bindLabel(FileSlickActivity activity, ItemViewHolder holder, BaseAdapter adapter) {
		int mode = SortMenuController.noOverlayId;
		if(holder.file instanceof LocalFile || holder.file instanceof ShellFile) {
			mode = SortMenuController.overlayMode;
		}

		if(mode == SortMenuController.noOverlayId) {
			// Removing the label and resetting the holder's mode lets a later overlay mode build a
			// fresh label.
			if(holder.labelView != null) {
				((ViewGroup) holder.itemView).removeView(holder.labelView);
				holder.labelView = null;
				holder.overlayMode = SortMenuController.noOverlayId;
			}
		} else {
			// date overlay
			if(mode == SortMenuController.dateOverlayId) {
				// When the row comes from the size overlay, that label is dropped so the date
				// label is rebuilt with its own text.
				if(holder.overlayMode != SortMenuController.dateOverlayId) {
					holder.overlayMode = SortMenuController.dateOverlayId;
					if(holder.labelView != null) {
						((ViewGroup) holder.itemView).removeView(holder.labelView);
						holder.labelView = null;
					}
				}
				final long time = holder.file.getTime();
				String text;
				// Within the last 24 hours (86,400,000 ms) the label shows the time of day,
				// otherwise the date, both in the device's formats. A file changed 3 hours ago
				// shows its time; one from 2 days ago shows its date.
				if(System.currentTimeMillis() - (24 * 60 * 60 * 1000) < time) {
					text = DateFormat.getTimeFormat(activity).format(new Date(time));
				} else {
					text = DateFormat.getDateFormat(activity).format(new Date(time));
				}
				if(holder.labelView != null) {
					((TextView)holder.labelView).setText(text);
				} else {
					TextView label = new TextView(activity);
					label.setBackgroundResource(activity.bottomBackground);
					label.setText(text);
					label.setTextColor(Color.WHITE);
					label.setMinimumHeight(60);
					label.setMinimumWidth(100);
					label.setGravity(Gravity.CENTER);
					label.setShadowLayer(4, 2, 2, Color.BLACK);
					
					// holder.itemView must be a RelativeLayout here; the label sits right-aligned
					// and vertically centered.
					final RelativeLayout layout = ((RelativeLayout) holder.itemView);
					RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layout1.addRule(RelativeLayout.CENTER_VERTICAL);
					layout.addView(label, layout1);
					holder.labelView = label;
				}
			}
		
			// size overlay, computed in the background on first request
			if(mode == SortMenuController.fileSizeOverlayId) {
				if(holder.overlayMode != SortMenuController.fileSizeOverlayId) {
					holder.overlayMode = SortMenuController.fileSizeOverlayId;
					if(holder.labelView != null) {
						((ViewGroup) holder.itemView).removeView(holder.labelView);
						holder.labelView = null;
					}				
				}
				String key = holder.file.getPath();
				// An entry, even the empty placeholder, means a size was already requested, so it
				// is shown as it stands.
				if(ImageCache.getInstance().diskUsage.containsKey(key)) {
					final String size = (String) ImageCache.getInstance().diskUsage.get(key);
					if(holder.labelView != null) {
						((TextView)holder.labelView).setText(size);
					} else {
						TextView label = new TextView(activity);
						label.setBackgroundResource(activity.bottomBackground);
						label.setText(size);
						label.setTextColor(Color.WHITE);
						label.setMinimumHeight(60);
						label.setMinimumWidth(100);
						label.setGravity(Gravity.CENTER);
						label.setShadowLayer(4, 2, 2, Color.BLACK);
						
						final RelativeLayout layout = ((RelativeLayout) holder.itemView);
						RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						layout1.addRule(RelativeLayout.CENTER_VERTICAL);
						
						layout.addView(label, layout1);
						holder.labelView = label;
					}
				} else {
					// The empty placeholder stops later binds of the same path from submitting
					// another task while this one runs.
					ImageCache.getInstance().diskUsage.put(key, "");
					activity.fileExecutor.submit(new DiskUsageTask(activity, key, adapter));
					// A recycled row's label still shows its last file's size: blank until this one's arrives.
					if(holder.labelView != null) ((TextView)holder.labelView).setText("");
				}
			}
		}
	}
}
