package app.rows;

import android.view.View;

import com.rc.fileslick.R;

final class WriteStateUpdater implements Runnable {

    private RemountTask holder;
    private final View view;

    WriteStateUpdater(final RemountTask rt, final View v) {
        this.holder = rt;
        this.view = v;
    }

    @Override
    public final void run() {
        // Views of a closing activity are left untouched.
        if (!holder.owner.activity.isFinishing()) {
            holder.owner.progress.setVisibility(View.GONE);
            holder.owner.icon.setVisibility(View.VISIBLE);
            // The label and icon are read back from the entry after the remount, not from the
            // requested state.
            if(holder.owner.entry.isReadOnly()) {
                holder.owner.icon.setImageResource(R.drawable.notselected);
                holder.owner.label.setText("WRITE DISABLED");
            } else {
                holder.owner.icon.setImageResource(R.drawable.selected);
                holder.owner.label.setText("WRITE ENABLED");
            }

            // Clicks reach the owner again only after the new state is shown.
            this.view.setOnClickListener(this.holder.owner);
        }

    }
}
