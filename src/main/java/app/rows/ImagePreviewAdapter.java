/*
 * Loads the image behind the entry in the background and shows it full width in the row's custom
 * frame, at a height scaled to fit the screen width.
 */
package app.rows;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.browse.EntryStream;

import com.rc.fileslick.R;

import java.io.IOException;
import java.io.InputStream;

import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;

public final class ImagePreviewAdapter extends DetailAdapter{
	private int scaledHeight;
	private Bitmap bitmap;
	/**
	 * A new ImageView is added on each bind; getView empties the frame first so they don't stack.
	 */
	@Override public final void bindRow(View v, int position) {
		FrameLayout custom=(FrameLayout) v.findViewById(R.id.custom);
		ImageView imageView=new ImageView(activity);
		imageView.setImageBitmap(bitmap);
		custom.addView(imageView);
		custom.setVisibility(View.VISIBLE);
		imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, scaledHeight));
 }

 @Override
 public final void load() throws IOException, InterruptedException, ConnectException, LoginException, CancelledException {
  EntryStream stream=entry.openStream();
  InputStream inStr=null;
  // The whole image is decoded; both the inner stream and the entry stream are closed even when
  // opening or decoding throws.
  try{  inStr=stream.openStream(); bitmap = BitmapFactory.decodeStream(inStr);} finally { if(inStr!=null)inStr.close();stream.close();}
  // A failed decode leaves bitmap null and scaledHeight 0.
  if(bitmap==null) return;
  int bitHeight=bitmap.getHeight();
  int bitWidth=bitmap.getWidth();
  int scrW=activity.getWindowManager().getDefaultDisplay().getWidth();
  // Only wider images shrink: a 2000x1500 bitmap on an 800-pixel screen gives ratio 0.4 and height
  // 600. Narrower images keep their own height.
  if(bitWidth>scrW)
  {
   double ratio=(double)scrW/(double)bitWidth;
   bitHeight=(int) (bitHeight*ratio); }
  scaledHeight=bitHeight;
 }}
