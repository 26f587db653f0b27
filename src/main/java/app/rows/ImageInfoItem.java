/*
 * Shows up to three detail rows for an image entry: camera, date taken and pixel size. load first
 * reads only the image header through the entry's stream to learn width and height. It then reads
 * EXIF tags from the entry's path. bindRow turns the stored values into a text and an icon for
 * each row position.
 */
package app.rows;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.browse.EntryStream;
import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;
import com.rc.fileslick.R;
import java.io.IOException;
import java.io.InputStream;

public final class ImageInfoItem extends DetailAdapter {
    private float[] gps;
    /**
     * After load, outWidth and outHeight carry the decoded image size that row 2 prints, e.g.
     * "640px by 480px".
     */
    private BitmapFactory.Options options;
    private String dateTaken;
    private String camera;

    public ImageInfoItem() {
        this.options = new BitmapFactory.Options();
    }

    @Override
    public final void bindRow(final View view, final int position) {
        boolean handled = false;
        final TextView textView=(TextView)view.findViewById(R.id.text);
        final ImageView imageView=(ImageView)view.findViewById(R.id.icon_right);
        // Row 2 checks no loaded value, so it always shows a size line.
        if (position == 2) {
            textView.setText(this.options.outWidth + "px by " + this.options.outHeight + "px");
            imageView.setImageResource(R.drawable.gallery);
            handled = true;
        }

        if (position == 1 && this.dateTaken!=null) {
            textView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.taken_on))).append(" ").append(this.dateTaken).toString());
            imageView.setImageResource(R.drawable.clock);
            handled = true;
        }

        if (position == 0 && this.camera!=null) {
            textView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.taken_using))).append(" ").append(this.camera).toString());
            imageView.setImageResource(R.drawable.camera);
            handled = true;
        }

        if (handled) {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void load() throws IOException, InterruptedException, ConnectException, LoginException, CancelledException {
        // only the image bounds are decoded
        this.options.inJustDecodeBounds = true;
        final EntryStream ess = entry.openStream();
        final InputStream is = ess.openStream();
        try {
            BitmapFactory.decodeStream(is, null, this.options);
        } finally {
            // The raw stream is closed before the entry stream that opened it, and both are closed
            // even if decoding throws.
            is.close();
            ess.close();
        }

        // Any EXIF failure is swallowed so the size row still works; camera and dateTaken then
        // stay null and rows 0 and 1 set nothing.
        try {
            final ExifInterface exif = new ExifInterface(entry.getPath());
            final float[]  latLon=new float[2];
            if(exif.getLatLong(latLon)) {
                this.gps = latLon;
            }
            this.dateTaken = exif.getAttribute("DateTime");
            final String model = exif.getAttribute("Model");
            final String manufacturer = exif.getAttribute("Make");
            // camera joins make and model with a comma, e.g. make "A" and model "B" give "A, B";
            // if only one tag exists, it is used alone.
            if (manufacturer != null) {
                this.camera = manufacturer;
            }
            if (model != null) {
                if (this.camera != null) {
                    this.camera = new StringBuilder(String.valueOf(this.camera)).append(", ").append(model).toString();
                } else {
                    this.camera = model;
                }
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final int getCount() {
        return 3;
    }

}
