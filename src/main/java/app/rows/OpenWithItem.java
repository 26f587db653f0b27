/*
 * Lists installed apps that can open, edit or share an entry, and launches the one the user taps.
 * For a remote entry, load first copies the file into the external cache, then builds intents for
 * the file's URI according to mode. addIntent asks the package manager for matching activities and
 * keeps one AppEntry per activity class name. refresh turns the match count into a row count, and
 * onClick rebuilds the stored intent aimed at the tapped app.
 */
package app.rows;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import app.browse.EntryStream;
import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;
import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class OpenWithItem extends DetailAdapter implements OnClickListener {
    /**
     * mode 2 asks for text viewers and editors, mode 1 for share targets, and any other value for
     * viewers and editors by resolved MIME type and then by URI alone.
     */
    private int mode;
    boolean showAll;
    private int count;
    private boolean downloaded;
    /**
     * matches holds AppEntry objects in discovery order, and resolved holds each kept match's
     * ResolveInfo at the same index.
     */
    private List matches;
    private List resolved;

    public OpenWithItem(final int mode) {
        this.count = 1;
        this.showAll = false;
        this.downloaded = false;
        this.matches = new ArrayList();
        this.resolved = new ArrayList();
        this.mode = mode;
    }

    @Override
    public final void prepare() {
        // Uses the same cache test as load: a missing file or a size mismatch counts as not yet
        // downloaded.
        if(entry.isRemote()) {
            final File dest = new File(activity.getExternalCacheDir(), entry.getName());
            if (!dest.exists() || dest.length()!=entry.getSize()) {
                this.loadAsync = false;
            }
        }
    }

    @Override
    public final void bindRow(final View view, final int position) {
        final TextView textView=(TextView)view.findViewById(R.id.text);
        final ImageView imageView=(ImageView)view.findViewById(R.id.icon_right);
        textView.setVisibility(View.VISIBLE);
        // Until load has copied a remote file, every row shows the download prompt, whatever its
        // position.
        if(entry.isRemote() && !this.downloaded) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.download);
            textView.setText(R.string.download_to_open);
            view.setOnClickListener(new DownloadClickListener(this));
        } else if (position == 3 && !this.showAll) {
            textView.setGravity(Gravity.CENTER);
            textView.setText(activity.getResources().getString(R.string.click_for_more));
            view.setOnClickListener(new ExpandClickListener(this));
        } else if (this.matches.isEmpty()) {
            textView.setText(activity.getResources().getString(R.string.no_app));
        } else {
            final AppEntry match = (AppEntry) this.matches.get(position);
            Drawable icon = null;
            try {
                icon = match.info.loadIcon(activity.getPackageManager());
            } catch (final Throwable e) {
                e.printStackTrace();
            }
            final CharSequence title = match.info.loadLabel(activity.getPackageManager());
            if (icon != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(icon);
            }

            textView.setText(title);
            view.setOnClickListener(this);
            view.setTag(match);
        }

    }

    @Override
    public final void load() throws IOException, InterruptedException, ConnectException, LoginException, CancelledException {
        final Uri uri;
        if(entry.isRemote()) {
            // copy the entry into the external cache so other apps can open it
            final File out = new File(activity.getExternalCacheDir(), entry.getName());
            // The cached copy is reused only if it exists with exactly the entry's size; otherwise
            // it is rewritten from the start in 8 KB chunks.
            if (!out.exists() || out.length()!=entry.getSize()) {
                final EntryStream ess = entry.openStream();
                InputStream in = null;
                FileOutputStream fos = null;

                final byte[] buf = new byte[8192];
                try {
                    in = ess.openStream();
                    fos = new FileOutputStream(out);
                    int count=0;
                    while (true) {
                        count=in.read(buf);
                        if (count < 0) {
                            break;
                        }
                        fos.write(buf, 0, count);
                    }
                } finally {
                    BusyboxInstaller.closeQuietly(in);
                    BusyboxInstaller.closeQuietly(fos);
                    ess.close();
                }
            }

            // downloaded is set even when the cached copy was already valid, which switches
            // bindRow from the download prompt to the app rows.
            uri = Uri.fromFile(out);
            this.downloaded = true;
        } else {
            uri = Uri.fromFile(new File(this.entry.getPath()));
        }
        if (this.mode == 2) {
            this.addIntent(uri, "text/plain", Intent.ACTION_VIEW);
            this.addIntent(uri, "text/plain", Intent.ACTION_EDIT);
        } else if (this.mode == 1) {
            this.addIntent(uri, "text/plain", Intent.ACTION_SEND);
            // Share mode queries twice, once as plain text and once with the file's own MIME type,
            // and merges the results.
            this.addIntent(uri, MimeTypeItem.resolveMimeType(activity, this.entry), Intent.ACTION_SEND);
        } else {
            final String mimeType = MimeTypeItem.resolveMimeType(activity, this.entry);
            this.addIntent(uri, mimeType, Intent.ACTION_VIEW);
            this.addIntent(uri, mimeType, Intent.ACTION_EDIT);
            this.addIntent(uri, null, Intent.ACTION_VIEW);
            this.addIntent(uri, null, Intent.ACTION_EDIT);
        }

    }

    private void addIntent(final Uri uri, final String mimeType, final String action) {
        final Intent intent = new Intent(action);
        if (this.mode == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType(mimeType);
        } else {
            intent.setDataAndType(uri, mimeType);
        }
        for (final ResolveInfo ri : this.activity.getPackageManager().queryIntentActivities(intent, 0)) {
            final AppEntry match = new AppEntry(this);
            match.info = ri;
            // onClick rebuilds the intent from the action and the MIME type.
            match.action = action;
            match.mimeType = mimeType;
            match.uri = uri;
            // A ResolveInfo whose activity class name already appeared is skipped, so onClick uses
            // the first action and type that found that app.
            if (!isDuplicate(ri)) {
                matches.add(match);
                resolved.add(ri);
            }
        }
    }

    private boolean isDuplicate(final ResolveInfo ri) {
        for (final ResolveInfo r : (List<ResolveInfo>)resolved) {
            if (ri.activityInfo.name.equals(r.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void refresh() {
        // Example: 0 matches give one row for the no-app text, 2 give 2, 7 not expanded give 4
        // (three apps plus the expand row), and 7 with showAll give 7.
        this.count = this.matches.size();
        if (this.count == 0) {
            this.count = 1;
        }
        if (this.count > 3 && !this.showAll) {
            this.count = 4;
        }
    }

    @Override
    public final void onClick(final View view) {
        final AppEntry match = (AppEntry) view.getTag();
        final Intent intent = new Intent(match.action);
        if (this.mode == 1) {
            intent.setType(match.mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, match.uri);
        } else {
            intent.setDataAndType(match.uri, match.mimeType);
        }
        // Naming the component sends the intent straight to the tapped app.
        intent.setComponent(new ComponentName(match.info.activityInfo.applicationInfo.packageName, match.info.activityInfo.name));
        this.activity.startActivity(intent);
    }

    @Override
    public final int getCount() {
        return this.count;
    }
}
