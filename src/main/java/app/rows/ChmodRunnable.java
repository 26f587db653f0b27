/*
 * A Runnable that toggles one permission bit on an entry. It reads whether the chosen scope and
 * access bit is granted, runs busybox chmod to flip it, and refreshes the entry if the command
 * succeeds. Then, unless the activity is finishing, it posts a PermissionRefreshTask to the UI
 * thread.
 */
package app.rows;

import android.view.View;

import app.browse.PermissionHolder;
import app.browse.Permissions;
import shell.ShellExecutor;
import com.rc.fileslick.BusyboxInstaller;

final class ChmodRunnable implements Runnable {
    private final View view;
    final PermissionClickListener item;

    ChmodRunnable(final PermissionClickListener item, final View view) {
        this.item = item;
        this.view = view;
    }

    @Override
    public final void run() {
        final PermissionHolder ph=(PermissionHolder)item.entry;
        // granted picks the chmod operator: a granted bit is removed with '-' and a missing one
        // added with '+', so the command always inverts the current state.
        final boolean granted=ph.getPermissions().grants[item.scope][item.access];
        // toggles the selected permission bit through busybox chmod
        if(ShellExecutor.run(new StringBuilder(BusyboxInstaller.getBusyboxFile(item.activity.getApplicationContext()).getAbsolutePath()).append(" chmod ").append(Permissions.scopeLetters[item.scope]).append(granted ? '-':'+').append(Permissions.accessLetters[item.access]).append(" ").append(shellQuote(item.entry.getPath())).toString(), true, null).isSuccess()) {
            try {
                item.entry.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The refresh task is posted even when the command fails, so the view is redrawn from the
        // entry's state either way.
        if(!item.activity.isFinishing()) {
            item.activity.runOnUiThread(new PermissionRefreshTask(this, ph, this.view));
        }
    }

    /**
     * Each embedded quote becomes '\'' so the shell sees the path as one literal word; it's.mp3
     * becomes 'it'\''s.mp3'.
     */
    private static String shellQuote(final String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
