package app.browse;

import archive.ArchiveInputStream;
import archive.ArchiveOutputStream;

import com.rc.fileslick.FileSlickService;

import java.io.IOException;

import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;

/**
 * One change of an archive: reads every entry of the old archive from input and writes the
 * changed archive to output.
 */
interface FileVisitor {
	void visit(ArchiveInputStream input, ArchiveOutputStream output, FileSlickService service) throws IOException, InterruptedException, ConnectException, LoginException, CancelledException;
}
