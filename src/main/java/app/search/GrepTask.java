/*
 * Searches the contents of files under a folder by running a busybox grep on each file through the
 * shell, off the UI thread. Folders are walked level by level: each pass gathers the files of one
 * level and the subfolders for the next. Changes for the UI are posted to the UI thread: each
 * folder's name as status, each successful grep with its file and output, and finally the end of
 * loading. The finally block posts that last step even after a stop or a failure.
 */
package app.search;

import com.rc.fileslick.BusyboxInstaller;

import app.browse.FileNode;

import shell.CommandResult;
import shell.ShellExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Do the grep task.
 */
final class GrepTask implements Runnable {


    // ..........................................................................
    // INSTANCE VARIABLES
    // ..........................................................................

    private GrepAdapter adapter;

    private final FileNode item;

    private final String text;


    // ..........................................................................
    // INIT
    // ..........................................................................

    GrepTask(GrepAdapter adapter, FileNode item, String name) {
        this.adapter = adapter;
        this.item = item;
        this.text = name;
    }


    // ..........................................................................
    // Quote an argument so the shell passes it on literally.
    // ..........................................................................

    private static String shellQuote(String s) {
        // Wraps the string in single quotes and turns each embedded quote into '\'' (close,
        // escaped quote, reopen), so it's becomes 'it'\''s'. String.valueOf turns null into the
        // text "null".
        return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
    }


    // ..........................................................................
    // Do the work.
    // ..........................................................................

    @Override
    public final void run() {
        try {
            adapter.loading = true;
            // Size limit handed to collectSmallFiles, defaulting to "512". A non-numeric
            // preference throws here and ends the task through the catch.
            final int filelimit = Integer
                    .parseInt(adapter.activity.prefs.getString("grepfilelimit",
                                                               "512"));

            String bb = BusyboxInstaller
                    .getBusyboxFile(adapter.activity).getAbsolutePath();

            // current holds one level's folders, starting with the chosen folder alone.
            List current = new ArrayList();
            current.add(item);

            // walk the folders level by level, grepping the files of each
            while (!current.isEmpty()) {
                List next = new ArrayList();

                Iterator iter = current.iterator();
                while (iter.hasNext()) {
                    // The stop flag is checked before each folder and, below, before each file, so
                    // a stop takes effect between grep runs.
                    if (adapter.stopped)
                        return;

                    final FileNode n = (FileNode) iter.next();
                    final String folderName = n.getName();
                    adapter.activity
                            .runOnUiThread(new SetGrepStatusRunnable(adapter,
                                                                     folderName));
                    List files = new ArrayList();
                    // files and next are passed in to be filled: files are grepped right away, and
                    // next becomes the level after this one.
                    n.collectSmallFiles(files, next, filelimit);

                    Iterator iter2 = files.iterator();

                    while (iter2.hasNext()) {
                        if (adapter.stopped)
                            return;

                        final FileNode file = (FileNode) iter2.next();
                        // Both the pattern and the path are quoted, and -e makes the text the
                        // pattern even when it starts with a dash.
                        CommandResult cr = ShellExecutor
                                .run(bb + " grep -e " + shellQuote(text) + " " +
                                         shellQuote(file.getPath()), true, null);

                        // Only successful runs are posted, each with its own file and output.
                        if (cr.isSuccess())
                            adapter.activity
                                    .runOnUiThread(new AddGrepResultRunnable(adapter,
                                                                             file,
                                                                             cr.output));
                    }
                }

                // The walk ends once a level adds no folders to next.
                current = next;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Posted on every exit, including the early returns on stop and the catch, so the
            // loading row is always removed.
            adapter.activity.runOnUiThread(new StopGrepLoadingRunnable(adapter));
        }
    }

}
