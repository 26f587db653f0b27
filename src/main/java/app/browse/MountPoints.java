/*
 * Shows the system mount table as nodes: the root holds a summary entry and, on its first
 * getChildren, reads /proc/mounts into one child per line that parses. Each child wraps a
 * MountEntry and reports its mount point as both name and path, and refresh re-reads the table to
 * replace that entry with the current line for the same mount point. isReadOnly looks for ro among
 * the entry's sorted options. File operations are refused: most return false and copyInto throws.
 */
package app.browse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rc.fileslick.ActivityClickHandler;
import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MountPoints extends FileNode {

    MountEntry entry;
    /**
     * Children, read once and reused by later getChildren calls; transient, so not serialized.
     */
    private transient List mounts;

    /**
     * Shared by all instances and loaded by the first getChildren call; getIcon returns null
     * before that.
     */
    private static Bitmap icon;

    /**
     * Builds a child around an entry that is already parsed.
     */
    private MountPoints(Context context, MountEntry entry) {
        super(context);
        this.entry = entry;
    }

    public MountPoints(Context context) {
        super(context);
        // The root gets the summary entry, so its name and path read Mount Points.
        entry = new MountEntry(this);
    }

    @Override
    public final String getName() {
        return entry.mountPoint;
    }

    @Override
    public final boolean isDirectory() {
        return false;
    }

    @Override
    public final String getPath() {
        return entry.mountPoint;
    }

    @Override
    public final List getChildren() {
        if (icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.key);
        }
        if (mounts == null) {
            mounts = new ArrayList();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/mounts"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // A line that fails to parse is logged and skipped, so the remaining lines are
                    // still read.
                    try {
                        MountEntry entry = new MountEntry(this, line);
                        mounts.add(new MountPoints(context, entry));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A read failure keeps whatever children were added before it.
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mounts;
    }

    @Override
    public final long getTime() {
        return 0;
    }

    @Override
    public final Bitmap getIcon() {
        return icon;
    }

    @Override
    public final long getSize() {
        return 0;
    }

    @Override
    public final boolean canSearchContents() {
        return false;
    }

    @Override
    public final boolean hasMenu() {
        return false;
    }

    @Override
    public final void refresh() throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            while (true) {
                String line = reader.readLine();
                if (line == null) return;
                try {
                    MountEntry thisEntry = new MountEntry(this, line);
                    // Equality is by mount point, so the matching line's options replace the old
                    // ones; if several lines share the mount point the last one wins, and if none
                    // match the entry is kept.
                    if (thisEntry.equals(entry)) {
                        entry = thisEntry;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            reader.close();
        }
    }

    public final boolean isReadOnly() {
        // Relies on MountEntry sorting the options: [relatime, ro] finds ro at index 1 and returns
        // true.
        return Arrays.binarySearch(entry.options, "ro") >= 0;
    }

    @Override
    public final ActivityClickHandler getMenuHandler() {
        return null;
    }

    @Override
    public final EntryStream openStream() {
        return null;
    }

    @Override
    public final boolean copyTo(FileNode dir, FileSlickService service) {
        return false;
    }

    @Override
    public final boolean copyInto(FileNode source, List destinationPath, FileSlickService service) {
        try {
            // Thrown and caught at once so it can leave through sneakyThrow, since copyInto
            // declares no checked exceptions.
            throw new Exception("You can't copy files into the mounts table.");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final boolean isRemote() {
        return true;
    }

    @Override
    public final boolean delete(FileSlickService service) {
        return false;
    }

    @Override
    public final boolean moveTo(FileNode dir, FileSlickService service) {
        return false;
    }

    @Override
    public final boolean rename(String name, FileSlickService service) {
        return false;
    }

    @Override
    public final boolean makeFolder(String folderName, FileSlickService service) {
        return false;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure leaves the cast unchecked, so the exception reaches the caller with its original
        // type.
        throw (T) thrown;
    }
}
