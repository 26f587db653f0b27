/*
 * Gives a shell file's contents by opening a new FileInputStream on its path at each openStream
 * call; close has nothing to release because no stream is kept here.
 */
package app.browse;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class LocalEntryStreamSource implements EntryStream
{
	private ShellFile file;

	LocalEntryStreamSource(ShellFile shellFile)
	{
		this.file = shellFile;
	}

	@Override
	public InputStream openStream() throws FileNotFoundException
	{
		return new FileInputStream(file.getPath());
	}

	@Override
	public void close()
	{
	}

}
