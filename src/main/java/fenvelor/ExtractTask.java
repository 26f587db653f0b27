/*
 * Extracts the first selected archive by running a bundled 7z binary through a shell. The output
 * goes into a folder named after the archive with its last extension cut off. ExtractOutputHandler
 * answers the tool's password and overwrite prompts while it runs. A single result is returned:
 * Success, FAIL or the exception's message.
 */
package fenvelor;

import android.content.Context;

import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import app.browse.FileNode;
import app.fileops.FileAction;
import shell.ShellExecutor;

import java.util.ArrayList;
import java.util.List;

public final class ExtractTask extends FileAction {

    @Override
    public final boolean removesSource() {
        return false;
    }

    @Override
    public final String getLabel(Context context) {
        return context.getResources().getString(R.string.extract);
    }

    @Override
    public final List execute(
            ArrayList items, ArrayList params, FileSlickService service) {
        
        final List results = new ArrayList();
        // Only the first item is extracted; any others are ignored.
        final FileNode entry = (FileNode) items.get(0);
        // E.g. /sdcard/pics.tar.gz extracts into /sdcard/pics.tar, since only the text after the
        // last dot is cut.
        final String name = entry.getPath();
        // get rid of the extension for destination folder too
        final String destination =
            entry.getPath().substring(0, entry.getPath().lastIndexOf('.'));
        
        try {
            FileSlickService.checkCancelled();
            // Puts the app files directory, where 7z itself is run from, first in the library
            // search path.
            String lPath = "LD_LIBRARY_PATH=\"" +
                service.getFilesDir().getAbsolutePath() + ":$LD_LIBRARY_PATH\" ";
            
            // The output folder is joined to -o with no space, as 7z expects, e.g.
            // -o'/sdcard/pics'.
            final String command = lPath +
                service.getFilesDir().getAbsolutePath() + "/7z x " +
                shellQuote(name) + " " + "-o" + shellQuote(destination);
            
            if (ShellExecutor.run(
                    command, false, new ExtractOutputHandler(this, service)).isSuccess()) {
                results.add("Success");
            }
            else {
                results.add("FAIL");
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            results.add(t.getLocalizedMessage());
        }
        
        return results;
    }

    /** Quotes a value so that the shell passes it as one literal argument.*/
    private static String shellQuote(String value) {
        // Each ' becomes '\'' (close quote, escaped quote, reopen); e.g. it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

}
