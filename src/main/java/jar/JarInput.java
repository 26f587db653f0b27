/*
 * Jar reader that hands a JarArchiveInputStream to the zip reader, so jar entries are read like
 * zip entries.
 */
package jar;

import java.io.InputStream;

import org.apache.commons.compress.archivers.jar.JarArchiveInputStream;

import zip.ZipArchiveInputStream;

/** Reads a jar archive through Commons Compress's JarArchiveInputStream. */
public final class JarInput extends ZipArchiveInputStream {

	public JarInput(InputStream in) {
		super(new JarArchiveInputStream(in));
	}
}
