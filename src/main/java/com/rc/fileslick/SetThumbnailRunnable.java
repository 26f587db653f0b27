/*
 * Puts a loaded thumbnail into the row's icon and shows it, but only if the row's file tag still
 * points to the same object as the loader's file; a recycled row is left alone.
 */
package com.rc.fileslick;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class SetThumbnailRunnable implements Runnable {

	private ThumbnailLoader loader;
	private final Bitmap bitmap;
	
	SetThumbnailRunnable(ThumbnailLoader loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		if(loader.view.getTag(R.id.file) != loader.file) {
			return;
		}

		ImageView icon = (ImageView)loader.view.findViewById(R.id.icon);
		icon.setImageBitmap(bitmap);
		icon.setVisibility(View.VISIBLE);
	}
}
