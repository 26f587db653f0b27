/*
 * Holds one parsed mount-table line, or a summary entry titled Mount Points; entries are equal
 * when their mount points match.
 */
package app.browse;

import java.io.Serializable;
import java.util.Arrays;

final class MountEntry implements Serializable {
    private MountPoints owner;
    private boolean summary;
	private String fsType;
	private String device;
	String mountPoint;
	String[] options;
	
	public MountEntry(MountPoints owner, String mountLine) {
        this.owner = owner;
        // Splits on single spaces into device, mount point, type and options; options are split on
        // commas and sorted for binary search, so "rw,relatime" gives [relatime, rw]. A line with
        // fewer than four fields throws.
        String[] parts = mountLine.split(" ");
		device = parts[0];
		mountPoint = parts[1];
		fsType = parts[2];
		options = parts[3].split(",");
		Arrays.sort(options);
        summary = false;
	}

    public MountEntry(MountPoints owner) {
        this.owner = owner;
        this.summary = true;
        this.mountPoint = "Mount Points";
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof MountEntry) {
            return ((MountEntry) o).mountPoint.equals(mountPoint);
        }
        return super.equals(o);
    }
}
