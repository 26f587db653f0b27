/*
 * Opens and logs in one FTP control connection from saved settings. The constructor picks a plain
 * or TLS client, sets the control encoding and logs in through logIn. It may log in once more in
 * UTF-8, then sets data protection, the data mode and the binary type. Any failure leaves the
 * client disconnected and surfaces as ConnectException or LoginException, and disconnect ends the
 * session.
 */
package app.remote;

import app.browse.ConnectionSettings;
import app.errors.ConnectException;
import app.errors.LoginException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

/**
 * One live connection of a saved FTP host. ConnectionSettings carries the form's values under other
 * names: profileName is the host, host the user, remotePath the password, timeout the security
 * (0 FTP, 1 FTPS implicit, 2 FTPES explicit), compressed "trust server" and enabled "passive".
 */
public final class ConnectionSession {
	public final ConnectionSettings settings;
	public final FTPClient client;

	public ConnectionSession(ConnectionSettings settings) throws ConnectException, LoginException {
		this.settings = settings;
		if (settings.timeout == 1 || settings.timeout == 2) {
			// With true the TLS handshake starts right on connect (security 1). With false the
			// connection stays plain until the client asks for TLS after connecting (security 2).
			FTPSClient ftps = new FTPSClient(settings.timeout == 1);
			// Unless the server is trusted, its certificate must chain to one that the JVM trusts.
			try {
				ftps.setTrustManager(settings.compressed ? TrustManagerUtils.getAcceptAllTrustManager() : TrustManagerUtils.getDefaultTrustManager(null));
			} catch (GeneralSecurityException e) {
				throw new ConnectException(e.getMessage());
			}
			client = ftps;
		} else {
			client = new FTPClient();
		}
		// null is AUTO: UTF-8 where the server's FEAT offers it before the log-in
		if (settings.charset != null) client.setControlEncoding(settings.charset);
		else client.setAutodetectUTF8(true);
		logIn();
		try {
			// AUTO, where the server names UTF8 among its features only once logged in: in again, in UTF-8
			if (settings.charset == null && !"UTF-8".equals(client.getControlEncoding()) && client.hasFeature("UTF8")) {
				// The encoding applies from the next connection on, so the session is closed,
				// switched to UTF-8 and logged in anew.
				disconnect();
				client.setControlEncoding("UTF-8");
				logIn();
			}
			// PBSZ 0 then PROT P asks the server to encrypt the data connections too; PROT is only
			// valid after PBSZ.
			if (client instanceof FTPSClient) {
				((FTPSClient) client).execPBSZ(0);
				((FTPSClient) client).execPROT("P");
			}
			// This is set after the last logIn because disconnecting resets the client's data mode
			// and file type.
			if (settings.enabled) client.enterLocalPassiveMode();
			else client.enterLocalActiveMode();
			// Binary keeps file bytes unchanged, with no line-ending conversion.
			client.setFileType(FTP.BINARY_FILE_TYPE);
		} catch (IOException e) {
			disconnect();
			throw new ConnectException(e.getMessage());
		}
	}

	/** Connects and logs in; closes the connection again when either fails. */
	private void logIn() throws ConnectException, LoginException {
		try {
			client.connect(settings.profileName, settings.port);
			// A socket can open while the server still refuses, for example with a 421 greeting;
			// only a 2xx reply counts as connected.
			if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
				// The reply is read before disconnect, which sends further commands and replaces
				// it.
				String reply = client.getReplyString();
				disconnect();
				throw new ConnectException(reply);
			}
		} catch (IOException e) {
			disconnect();
			// The message is prefixed with host and port, for example "host:21: Connection
			// refused".
			throw new ConnectException(settings.profileName + ":" + settings.port + ": " + e.getMessage());
		}
		try {
			// A null user logs in as anonymous, and a null password is sent as an empty one.
			String user = settings.host == null ? "anonymous" : settings.host;
			if (!client.login(user, settings.remotePath == null ? "" : settings.remotePath)) {
				String reply = client.getReplyString();
				disconnect();
				throw new LoginException(reply == null ? "Login failed" : reply.trim());
			}
		} catch (IOException e) {
			disconnect();
			throw new ConnectException(e.getMessage());
		}
	}

	/**
	 * Logs out and closes the connection; a connection already gone is left as it is.
	 */
	public void disconnect() {
		// This makes a second call a no-op, for example after logIn has already closed a failed
		// connection.
		if (!client.isConnected()) return;
		try {
			// A failed logout is ignored, since the socket is closed next regardless.
			client.logout();
		} catch (IOException e) {
		}
		try {
			client.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
