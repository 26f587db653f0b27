/*
 * Single-row item showing an entry's icon and MIME type. resolveMimeType tries four sources in
 * turn and stops at the first non-null answer: content sniffing on the entry's stream, a raw
 * resource table keyed by extension, the platform MimeTypeMap, and finally the bare extension.
 * OpenWithItem also calls it to choose intent types.
 */
package app.rows;

import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import app.browse.EntryStream;
import app.browse.FileNode;
import com.rc.fileslick.FileIcons;
import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.R;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;

final class MimeTypeItem extends DetailAdapter {
    private int iconRes;
    private String mimeType;

    MimeTypeItem() {
        super();
    }

    @Override
    public final void bindRow(final View view, final int position) {
        final TextView textView=(TextView)view.findViewById(R.id.text);
        final ImageView imageView=(ImageView)view.findViewById(R.id.icon_right);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        imageView.setImageResource(this.iconRes);
        textView.setText(this.mimeType);
    }

    @Override
    public final void load() {
        this.iconRes = FileIcons.getIcon(entry.getName());
        this.mimeType=resolveMimeType(activity, entry);
    }

    public static String resolveMimeType(FileSlickActivity activity, final FileNode entry) {
        String mimeType = null;
        try {
            final EntryStream ess = entry.openStream();
            final InputStream is = ess.openStream();
            try {
                // guessContentTypeFromStream inspects the leading bytes and returns null for
                // streams without mark support; a null result or any exception leaves mimeType
                // null for the next source.
                mimeType = URLConnection.guessContentTypeFromStream(is);
            } finally {
                is.close();
                ess.close();
            }
        } catch (final Exception e) {
        }

        // fall back to the bundled "key,type" table
        if (mimeType == null) {
            try {
                final String mime = FileIcons.getExtension(entry.getName()).toLowerCase();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(R.raw.mime)));
                try {
                    while (true) {
                        final String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // startsWith is only a cheap prefilter: for extension "mp" the line
                        // "mp3,..." passes it but fails the exact match on the first field, so the
                        // scan continues.
                        if (line.startsWith(mime)) {
                            final String[] s3 = line.split(",");
                            if (s3[0].equals(mime)) {
                                mimeType = s3[1];
                                break;
                            }
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (final Exception e) {
            }
        }

        if (mimeType == null) {
            try {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(entry.getName().toLowerCase()));
            } catch (final Exception e) {
            }
        }

        if (mimeType == null) {
            // As the last resort the extension itself is returned, e.g. "xyz" for data.xyz.
            mimeType = FileIcons.getExtension(entry.getName());
        }

        return mimeType;
    }
}
