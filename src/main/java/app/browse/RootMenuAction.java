/*
 * Builds the popup menu for a root shell location. It reads the current mount table and offers to
 * switch "/" and "/system" to the opposite of their read-only state, plus an item that shows the
 * shell log. A mount item runs busybox mount with the remount option through ShellExecutor. The
 * log item joins ShellExecutor.current.log into an HTML dialog. Menu item ids set in handleClick
 * are matched by number in onItemClick.
 */
package app.browse;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.rc.fileslick.ActivityClickHandler;
import com.rc.fileslick.BusyboxInstaller;
import com.rc.fileslick.R;

import java.util.List;

import popup.MenuItem2;
import popup.PopupMenu;

import shell.ShellExecutor;

final class RootMenuAction extends ActivityClickHandler {
    private ShellFile host;
    /**
     * These ids must match the literal case labels 1 to 5 in onItemClick. Changing one
     * without its case leaves that item with no action.
     */
    private int systemRwOption = 1;
    private int systemRoOption = 2;
    private int rootRwOption = 3;
    private int rootRoOption = 4;

    private int logOption = 5;


    RootMenuAction(ShellFile shellFile) {
        host = shellFile;
    }

    @Override
    public final void handleClick(View view) {
        // Both flags start true, so a mount point that is missing from the list, or whose entry
        // throws, is offered as "RW".
        List children = new MountPoints(activity).getChildren();
        boolean systemReadOnly = true;
        boolean rootReadOnly = true;
        for (int i = 0; i < children.size(); i++) {
            try {
                MountPoints sf = (MountPoints) children.get(i);

                // Mount points are compared exactly, so only the entries for "/" and "/system"
                // change the flags.
                if (sf.entry.mountPoint.equals("/")) {
                    rootReadOnly = sf.isReadOnly();
                }
                if (sf.entry.mountPoint.equals("/system")) {
                    systemReadOnly = sf.isReadOnly();
                }
            } catch (Exception e) {
               e.printStackTrace();

            }
        }
        // Each mount point is offered the opposite of its current state
        PopupMenu ppm = new PopupMenu(activity, (byte) 0);
        MenuItem2 menuItem = new MenuItem2();
        if (rootReadOnly) {
            menuItem = new MenuItem2();
            menuItem.setTitle("Mount / RW");
            menuItem.setIcon(activity.getResources().getDrawable(R.drawable.key));
            menuItem.setId(rootRwOption);
            ppm.addItem(menuItem);
        } else {
            menuItem = new MenuItem2();
            menuItem.setTitle("Mount / RO");
            menuItem.setIcon(activity.getResources().getDrawable(R.drawable.key));
            menuItem.setId(rootRoOption);
            ppm.addItem(menuItem);
        }
        if (systemReadOnly) {
            menuItem = new MenuItem2();
            menuItem.setTitle("Mount /system RW");
            menuItem.setIcon(activity.getResources().getDrawable(R.drawable.key));
            menuItem.setId(systemRwOption);
            ppm.addItem(menuItem);
        } else {
            menuItem = new MenuItem2();
            menuItem.setTitle("Mount /system RO");
            menuItem.setIcon(activity.getResources().getDrawable(R.drawable.key));
            menuItem.setId(systemRoOption);
            ppm.addItem(menuItem);
        }

        menuItem = new MenuItem2();
        menuItem.setTitle(activity.getResources().getString(R.string.show_log));
        menuItem.setIcon(activity.getResources().getDrawable(R.drawable.log));
        menuItem.setId(logOption);
        ppm.addItem(menuItem);

        // The menu calls onItemClick on this handler with the id of the chosen item.
        ppm.setListener(this);
        ppm.show(view);
    }

    @Override
    public final void onItemClick(PopupMenu popupMenu, int index, int itemId) {
        switch (itemId) {
            // Cases 1 and 3 make /system and / writable, cases 2 and 4 make them read-only.
            case 1:
                remount(activity, "/system", true);
                break;
            case 2:
                remount(activity, "/system", false);
                break;
            case 3:
                remount(activity, "/", true);
                break;
            case 4:
                remount(activity, "/", false);
                break;
            case 5:
                try {
                    StringBuilder html = new StringBuilder(1024);
                    // Lines are appended as they are, with no separator, and the result is shown
                    // as HTML.
                    for (String line : (Iterable<String>) ShellExecutor.current.log) {
                        html.append(line);
                    }
                    HtmlDialogFragment htmlFragment = HtmlDialogFragment.newInstance("ROOT", html.toString());
                    htmlFragment.show(activity.getSupportFragmentManager(), "log");
                } catch (Exception ex) {
                    // Any failure, including having no current executor, shows a short toast
                    // instead of the dialog.
                    Toast.makeText(activity, "No log available", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



    /**
     * Builds a command of the form "<busybox path> mount -o remount,rw /system" and returns
     * whether ShellExecutor reports success; onItemClick ignores the result.
     */
    private static boolean remount(Context ctx, String remntPoint, boolean writable) {
        StringBuilder sb = new StringBuilder(BusyboxInstaller.getBusyboxFile(ctx.getApplicationContext()).getAbsolutePath());
        // The trailing space in "rw " and "ro " separates the options from the mount point.
        sb.append(" mount -o remount,").append(writable ? "rw " : "ro ").append(remntPoint);
        return ShellExecutor.run(sb.toString(), true, null).isSuccess();
    }
}
