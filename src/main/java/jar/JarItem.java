/*
 * A named jar entry, typed as a zip entry.
 */
package jar;

import zip.ZipArchiveEntry;

/** An entry of a jar archive, written as a zip entry. */
public final class JarItem extends ZipArchiveEntry {

	public JarItem(String name) {
		super(name);
	}
}
