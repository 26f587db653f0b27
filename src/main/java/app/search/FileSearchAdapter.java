/*
 * Backs the list of file-name search results. startSearch hands a SearchTask to the activity's
 * file executor, and the search fills items in the background. A SearchListenerImpl sorts items
 * and copies them into shown on the UI thread. Rows are a spacer at position 0, one row per entry
 * of shown, a loading row while loading is true, and a last row holding an ad layout. stopSearch
 * only sets the cancel flag that the running search was given.
 */
package app.search;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.fileslick.FileIcons;
import com.rc.fileslick.ItemViewHolder;
import com.rc.fileslick.FileSlickActivity;
import com.rc.fileslick.FlagHolder;
import com.rc.fileslick.R;
import com.rc.fileslick.RowLabelBinder;
import com.rc.fileslick.ThumbnailLoader;

import app.browse.Callback;
import app.browse.FileNode;

import java.util.ArrayList;
import java.util.List;

/**
 * List whose content is added as the listener is called by a search running
 * in a background task.
 */
public final class FileSearchAdapter extends SearchAdapterBase {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    /**
     * The activity.
     */
    final FileSlickActivity activity;

    /**
     * True while a search runs; it adds the loading row, so the list has shown.size() + 3 rows
     * instead of + 2. It starts true, so a fresh list shows the loading row at once.
     */
    boolean loading = true;

    /**
     * Raw results that the search writes into and the listener sorts; getView never reads it.
     */
    List items = new ArrayList();

    /**
     * What getView draws. It is replaced as a whole on the UI thread from items.
     */
    List shown = new ArrayList();

    /**
     * Label inside the loading row, captured when getView binds that row; it is null until then,
     * so status updates check it first.
     */
    TextView statusText;

    /**
     * Passed to item.search by SearchTask; stopSearch raises it.
     */
    FlagHolder cancelFlag = new FlagHolder();

    /**
     * Receives status names and the completion call from the running search.
     */
    Callback listener = new SearchListenerImpl(this);


    // ..........................................................................
    // INIT
    // ..........................................................................

    public FileSearchAdapter(FileSlickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void startSearch(FileNode item, String name) {
        Log.i("FileSlick", "Should start subfolder search for " + name);
        // The search runs on the activity's executor, so startSearch returns at once.
        activity.fileExecutor.submit(new SearchTask(this, name, item));
    }

    @Override
    public final void stopSearch() {
        Log.i("FileSlick", "Stopping subfolder search");
        // Only raises the flag; nothing here waits for the search or clears the rows already
        // shown.
        cancelFlag.enabled = true;
    }


    // ..........................................................................
    // IMPLEMENT ADAPTER
    // ..........................................................................

    @Override
    public final int getCount() {
        // For example, 5 results while loading give 5 + 3 = 8 rows: spacer 0, results 1 to 5,
        // loading row 6, ad row 7.
        return shown.size() + (loading ? 3 : 2);
    }

    @Override
    public final Object getItem(int location) {
        // Rows carry their FileNode in the file view tag instead, so getItem returns null.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 4;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 2 is the spacer, 1 the loading row, 3 the ad row and 0 a result, matching the four
        // types declared above, so recycled views only return to rows of the same kind. With 8
        // rows while loading, position 6 is 1 and 7 is 3.
        return position == 0 ? 2
                             : loading && position == getCount() - 2 ? 1
                                                                     : position == getCount() - 1 ? 3
                                                                                                  : 0;
    }

    // ..........................................................................
    // Show the list.
    // ..........................................................................

    @Override
    public final View getView(final int position, View convertView, ViewGroup v) {
        if (position == 0) {
            if (convertView == null) {
                // Spacer height is 58 density-independent pixels times the screen density, for
                // example 116 px at density 2.0.
                convertView = new TextView(activity);
                ((TextView) convertView)
                        .setHeight((int) (58 * activity.metrics.density));
            }

            return convertView;
        }
        else if (loading && position == getCount() - 2) {
            if (convertView == null)
                convertView = activity.inflater.inflate(R.layout.list_loading,
                                                        null);

            // Rebinds statusText on every bind, because recycling can put the loading row in a
            // different view.
            statusText = (TextView) convertView.findViewById(R.id.filename);
            return convertView;
        }
        else if (position == getCount() - 1) {
            if (convertView == null) {
                LinearLayout layout = new LinearLayout(activity);
                convertView = layout;
                // The ad is placed only when the layout is first created; a recycled ad row is
                // returned as it is.
                activity.adRotator.showAd(layout);
            }

            return convertView;
        }

        // Result rows cache their child views in an ItemViewHolder under the tempholder tag, so
        // later binds skip findViewById.
        if (convertView == null) {
            View localView = activity.inflater.inflate(activity.itemLayout, null);

            TextView nameView = (TextView) localView
                    .findViewById(R.id.filename);
            ImageView thumbView = (ImageView) localView.findViewById(R.id.icon);
            ImageView enabledView = (ImageView) localView
                    .findViewById(R.id.enabled);
            View swipeView = localView.findViewById(R.id.swipe);

            localView.setTag(R.id.tempholder, new ItemViewHolder(localView,
                                          nameView, thumbView, enabledView,
                                          swipeView));
            convertView = localView;
        }

        ItemViewHolder holder = (ItemViewHolder) convertView.getTag(R.id.tempholder);

        // clear some existing data
        convertView.setBackgroundResource(activity.bottomBackground);
        // A recycled row may still carry its previous background or swipe animation, so both are
        // reset before binding.
        holder.swipeView.clearAnimation();

        // set data
        final FileNode n = (FileNode) shown.get(position - 1);

        // Results start at position 1, after the spacer, and come from shown, not items.
        holder.nameView.setText(n.getName());
        // The selection mark is re-evaluated against the activity's selection on every bind.
        holder.selectedMark.setVisibility(activity.selection.contains(n) ? View.VISIBLE : View.GONE);
        convertView.setTag(R.id.file, n);
        holder.file = n;

        // A recycled view may still have a thumbnail load running for its former file; that load
        // is cancelled before the row is bound to another file.
        if (holder.loadTask != null && !holder.loadTask.isDone())
            holder.loadTask.cancel(true);

        holder.loadTask = null;

        convertView.setOnTouchListener(activity.normalTouch);
        convertView.setOnClickListener(activity.selectToggle);

        // Folders get the shared folder icon and start no thumbnail load.
        if (n.isDirectory()) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView
                    .setImageResource(activity.folderIcon);
        }
        else {
            holder.iconView.setVisibility(View.VISIBLE);

            // A cached thumbnail is shown directly. Otherwise the file-type icon shows while a
            // ThumbnailLoader for this view runs on the executor, and its Future is kept so a
            // later rebind can cancel it.
            Bitmap thumb = n.getThumbnail();

            if (thumb != null)
                holder.iconView.setImageBitmap(thumb);
            else {
                holder.iconView.setImageDrawable(activity.getResources()
                                                         .getDrawable(FileIcons
                                                                              .getIcon(n
                                                                                         .getName())));

                // load thumbnail if we don't have one
                ThumbnailLoader loader = new ThumbnailLoader(activity, n,
                                                             convertView);

                holder.loadTask = activity.fileExecutor.submit(loader);
            }
        }

        // Label binding is delegated, with this adapter passed along.
        RowLabelBinder.bindLabel(activity, holder, this);

        return convertView;
    }

}
