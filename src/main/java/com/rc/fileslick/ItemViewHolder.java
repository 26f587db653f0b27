package com.rc.fileslick;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.browse.FileNode;

import java.util.concurrent.Future;

/**
 * Per-row view references. overlayMode starts at no overlay, and loadTask keeps any pending
 * asynchronous load for the row.
 */
public final class ItemViewHolder
{
	public FileNode file;
	public TextView nameView;
	public ImageView iconView;
	public View thumbView;
	public View itemView;
	public View selectView;
	public ImageView overlayView;
	public int overlayMode = SortMenuController.noOverlayId;
	public Future loadTask;
	
	public ItemViewHolder(View itemView, TextView tv, ImageView iv, ImageView ov, View tv2)
	{
		nameView = tv;
		iconView = iv;		
		overlayView = ov;
		thumbView = tv2;
		this.itemView = itemView; 
	}
}
