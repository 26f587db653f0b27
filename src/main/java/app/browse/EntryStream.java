package app.browse;

import app.errors.ConnectException;
import app.errors.LoginException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives a file's contents: each openStream returns a new stream that the caller closes; close
 * frees what the source itself holds.
 */
public interface EntryStream {
	InputStream openStream() throws IOException, InterruptedException, ConnectException, LoginException;

	void close() throws IOException, LoginException;
}
