/*
 * Keeps the views of one list row together with the FileNode it shows, the overlay mode it was
 * last drawn with and the Future of any background load for it, so a row's parts can be reached
 * without looking the views up again.
 */
package com.rc.fileslick;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.browse.FileNode;

import java.util.concurrent.Future;

public final class ItemViewHolder
{
	public FileNode file;
	public TextView nameView;
	public ImageView iconView;
	public View swipeView;
	public View itemView;
	/**
	 * Neither labelView nor file is set by the constructor, so both start as null.
	 */
	public View labelView;
	public ImageView selectedMark;
	/**
	 * Copied from the static noOverlayId when the holder is created.
	 */
	public int overlayMode = SortMenuController.noOverlayId;
	public Future loadTask;
	
	public ItemViewHolder(View itemView, TextView nameView, ImageView iconView, ImageView selectedMark, View swipeView)
	{
		this.nameView = nameView;
		this.iconView = iconView;		
		this.selectedMark = selectedMark;
		this.swipeView = swipeView;
		this.itemView = itemView; 
	}
}
