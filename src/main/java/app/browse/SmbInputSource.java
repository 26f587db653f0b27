/*
 * Opens an SMB entry's input stream behind a shared busy flag, so only one such stream is open at
 * a time. openStream waits on the lock until the flag clears, sets it, then connects; close clears
 * it and wakes waiters.
 */
package app.browse;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

final class SmbInputSource implements EntryStream
{
	SmbInputSource(SmbEntry smbEntry)
	{
		entry = smbEntry;
	}

	private SmbEntry entry;

	@Override
	public InputStream openStream() throws InterruptedException, IOException
	{
		synchronized (SmbEntry.lock)
		{
			while (SmbEntry.lock.busy)
			{
				// The timed wait rechecks the flag at least once a second.
				SmbEntry.lock.wait(1000);
			}
			SmbEntry.lock.busy = true;
		}

		try
		{
			SmbFile site = entry.getSmbFile();
			return site.getInputStream();
		}
		catch (IOException e)
		{
			/* Free the lock again when the stream cannot be opened */
			close();
			throw e;
		}
	}

	@Override
	public void close()
	{
		synchronized (SmbEntry.lock)
		{
			// Clears the flag even when no stream was opened.
			SmbEntry.lock.busy = false;
			SmbEntry.lock.notifyAll();
		}
	}
}
