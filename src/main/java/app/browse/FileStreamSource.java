/*
 * Supplies a local file's contents: each openStream call opens a new FileInputStream on the
 * wrapped file, and close does nothing, so callers close each stream.
 */
package app.browse;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class FileStreamSource implements EntryStream {
    private LocalFile file;

    FileStreamSource(LocalFile file) {
        this.file = file;
    }

    @Override
    public final void close() {
    }

    @Override
    public final InputStream openStream() throws FileNotFoundException {
        return new FileInputStream(file.file);
    }
}
