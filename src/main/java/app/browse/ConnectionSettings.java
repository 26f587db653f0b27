/*
 * Holds a fixed profile name, host and remote path plus changeable port, timeout, compression,
 * enabled and charset options; it compares and prints by profile name.
 */
package app.browse;

import java.io.Serializable;

public final class ConnectionSettings implements Serializable {
    public final String host;
    public final String remotePath;
    /**
     * The default is always replaced by the constructor's port argument.
     */
    public int port = 21;
    public int timeout = 0;
    public boolean compressed = false;
    public boolean enabled = true;
    public String charset = null;
    public final String profileName;

    public ConnectionSettings(String profileName, String host, String remotePath, int port, int timeout, boolean compressed, boolean enabled, String charset) {
        this.profileName = profileName;
        this.host = host;
		this.remotePath = remotePath;
        this.port = port;
        this.timeout = timeout;
        this.compressed = compressed;
        this.enabled = enabled;
        // The value AUTO leaves charset null; any other value, null included, is stored as given.
        if (!"AUTO".equals(charset)) {
            this.charset = charset;
        }
    }

    @Override
    public final boolean equals(Object o) {
        // Equals a String equal to the profile name or a settings object with the same profile
        // name; anything else falls back to identity.
        if (o instanceof String) {
            return o.equals(profileName);
        } else if (o instanceof ConnectionSettings) {
            return ((ConnectionSettings) o).profileName.equals(profileName);
        }
        return super.equals(o);
    }

    @Override
    public final String toString() {
        return profileName;
    }

    boolean selected;
}
