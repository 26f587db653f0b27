/*
 * Mutable tally of a file count and a total byte count.
 */
package app.browse;

public final class FileMetrics {
    public int count;
    public long totalBytes;
}
