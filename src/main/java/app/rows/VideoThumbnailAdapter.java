/*
 * Makes a small thumbnail of the video at the entry's path and shows it full width in the row's
 * custom frame, scaled down to the screen width when wider.
 */
package app.rows;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rc.fileslick.R;

public final class VideoThumbnailAdapter extends DetailAdapter {
	private Bitmap thumbnail;
	private int scaledHeight;
	@Override
	public final void bindRow(View v, int position) {
		FrameLayout custom=(FrameLayout) v.findViewById(R.id.custom);
		ImageView imageView=new ImageView(activity);
		imageView.setImageBitmap(thumbnail);
		custom.addView(imageView);
		custom.setVisibility(View.VISIBLE);
		imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, scaledHeight));}

	@Override
	public final void load() {
		// ThumbnailUtils needs API level 8; on older systems thumbnail stays null and scaledHeight
		// stays 0.
		if(android.os.Build.VERSION.SDK_INT>7)
		{
			thumbnail= ThumbnailUtils.createVideoThumbnail(entry.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
			if(thumbnail==null) return;
			int thumbHeight=thumbnail.getHeight();
			int thumbWidth=thumbnail.getWidth();
			int scrW=activity.getWindowManager().getDefaultDisplay().getWidth();
			// A 640x480 thumbnail on a 320-pixel screen gives ratio 0.5 and height 240.
			if(thumbWidth>scrW)
			{
				double ratio=(double)scrW/(double)thumbWidth;
				thumbHeight=(int) (thumbHeight*ratio);	
			}
			scaledHeight=thumbHeight;
		}}

}
