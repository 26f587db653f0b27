/*
 * Tar entry type usable both by Commons Compress and as an archive entry. The package-private
 * constructor copies a read entry's name, type, size, time, mode, link and owner fields. getTime
 * and setTime map onto the modification time in milliseconds.
 */
package tar;

import archive.ArchiveEntry;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

/** A tar entry that is an archive entry; Commons Compress's TarArchiveEntry holds its fields. */
public final class TarItem extends TarArchiveEntry implements ArchiveEntry {

	public TarItem(String name, byte linkFlag) {
		super(name, linkFlag);
	}

	/** A copy of an entry read by Commons Compress */
	TarItem(TarArchiveEntry entry) {
		super(entry.getName(), entry.getLinkFlag());
		setSize(entry.getSize());
		setModTime(entry.getModTime());
		setMode(entry.getMode());
		setLinkName(entry.getLinkName());
		setUserId(entry.getLongUserId());
		setGroupId(entry.getLongGroupId());
		setUserName(entry.getUserName());
		setGroupName(entry.getGroupName());
	}

	@Override
	public long getTime() {
		return getModTime().getTime();
	}

	public void setTime(long time) {
		setModTime(time);
	}
}
