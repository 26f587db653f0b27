/*
 * Read-only view of an archive entry's time, name, size and directory flag.
 */
package archive;

/** Archive entry interface*/
public interface ArchiveEntry {
    
    public long getTime();
    
    public String getName();
    
    public long getSize();
    
    public boolean isDirectory ();
}
