/*
 * Shows up to four detail rows about an audio entry: artist, album, duration and title. load
 * queries the platform media store for the record whose file path equals the entry's path and
 * copies those four columns into fields. bindRow reads those fields to fill the text and
 * right-hand icon for the row at the given position, and getCount fixes the count at four.
 */
package app.rows;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.fileslick.R;

public final class AudioInfoItem extends DetailAdapter {
    private String artist;
    private String album;
    private long duration;
    private String title;

    public AudioInfoItem() {
    }

    @Override
    public final void bindRow(final View view, final int position) {
        // Only a matched position with data sets the text and makes both views visible; positions
        // 0 to 2 with a null or zero value set nothing, so their views keep whatever visibility
        // they already had.
        boolean handled = false;
        final TextView textView=(TextView)view.findViewById(R.id.text);
        final ImageView imageView=(ImageView)view.findViewById(R.id.icon_right);

        if (position == 0 && artist!=null) {
            textView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.artist))).append(": ").append(this.artist).toString());
            imageView.setImageResource(R.drawable.user);
            handled = true;
        }

        if (position == 1 && album!=null) {
            textView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.album))).append(": ").append(this.album).toString());
            imageView.setImageResource(R.drawable.file_audio);
            handled = true;
        }

        if (position == 2  && duration!=0) {
            // duration is in milliseconds: 3723000 is 3723 seconds, giving 3 s, 62 minutes modulo
            // 60 = 2 m, and 1 h, shown as "1h 2m 3s"; hours wrap at 24.
            int seconds = (int) (this.duration / 1000) % 60;
            final int minutes = (int) (this.duration / 60000 % 60);
            final int hours = (int) (this.duration / 3600000 % 24);
            textView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.duration))).append(": ").append(hours).append("h ").append(minutes).append("m ").append(seconds).append("s").toString());
            imageView.setImageResource(R.drawable.file_audio);
            handled = true;
        }

        if(position==3) {
            // Position 3 always produces a line, falling back to a no-info message when no title
            // was loaded, so a file with no media store record still shows one row.
            if(this.title==null) {
                textView.setText(activity.getResources().getString(R.string.no_media_info_found));
                imageView.setImageResource(R.drawable.file_audio);
            } else {
                textView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.title))).append(": ").append(this.title).toString());
                imageView.setImageResource(R.drawable.file_audio);
            }
            handled = true;
        }

        if (handled) {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void load() {
        final String[] projection = {MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.TITLE};
        final Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.AudioColumns.DATA + " = ?", new String[]{this.entry.getPath()}, null);
        // If no record matches the path, every field keeps its default of null strings and zero
        // duration, which bindRow treats as missing.
        if (cursor.moveToFirst()) {
            this.artist = cursor.getString(0);
            this.album = cursor.getString(1);
            this.duration = cursor.getLong(2);
            this.title = cursor.getString(3);
        }
        cursor.close();

    }

    @Override
    public final int getCount() {
        return 4;
    }


}
