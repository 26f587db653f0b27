/*
 * Runnable that redraws a write-state cell after a remount. Unless the activity is finishing, it
 * hides the progress bar, shows the icon and sets icon and label from the entry's current
 * read-only state. Finally it restores the owner as the view's click listener.
 */
package app.rows;

import android.view.View;

import com.rc.fileslick.R;

final class WriteStateUpdater implements Runnable {

    private RemountTask task;
    private final View view;

    WriteStateUpdater(final RemountTask rt, final View v) {
        this.task = rt;
        this.view = v;
    }

    @Override
    public final void run() {
        if (!task.owner.activity.isFinishing()) {
            task.owner.progress.setVisibility(View.GONE);
            task.owner.icon.setVisibility(View.VISIBLE);
            if(task.owner.entry.isReadOnly()) {
                task.owner.icon.setImageResource(R.drawable.notselected);
                task.owner.label.setText("WRITE DISABLED");
            } else {
                task.owner.icon.setImageResource(R.drawable.selected);
                task.owner.label.setText("WRITE ENABLED");
            }

            this.view.setOnClickListener(this.task.owner);
        }

    }
}
