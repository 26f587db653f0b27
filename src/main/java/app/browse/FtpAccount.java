package app.browse;

import java.io.Serializable;

/**
 * A saved SMB host (kept in the "smbhosts" preferences). trustServer marks a host that needs a
 * log-in. Two records are equal when their hosts are equal.
 */
public final class FtpAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	public String host;
	public String user;
	public String password;
	public boolean trustServer;

	/**
	 * Takes the host (and port) from an SMB address such as smb://user:pass@host/share/.
	 */
	public FtpAccount(String address) {
		String s = address.startsWith("smb://") ? address.substring(6) : address;
		int slash = s.indexOf('/');
		if (slash >= 0) s = s.substring(0, slash);
		this.host = s.substring(s.lastIndexOf('@') + 1);
	}

	public FtpAccount(String host, String user, String password) {
		this.host = host;
		this.user = user;
		this.password = password;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FtpAccount && String.valueOf(host).equals(String.valueOf(((FtpAccount) o).host));
	}

	@Override
	public int hashCode() {
		return String.valueOf(host).hashCode();
	}
}
