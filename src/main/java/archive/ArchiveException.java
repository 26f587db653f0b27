/*
 * Checked archive error; the two-argument form attaches its cause through initCause.
 */
package archive;

/** General Archive Exception*/
public final class ArchiveException extends Exception {
    public ArchiveException(String message) {
        super(message);
    }
    public ArchiveException(String message, Exception cause) {
        super(message);
        initCause(cause);
    }
}
