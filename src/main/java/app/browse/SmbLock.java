/*
 * Busy flag guarded by its own monitor, set while an SMB input stream is open.
 */
package app.browse;

final class SmbLock
{
	boolean busy = false;
}
