package app.remote;

import app.browse.ConnectionSettings;
import app.errors.ConnectException;
import app.errors.LoginException;

import java.io.IOException;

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
			FTPSClient ftps = new FTPSClient(settings.timeout == 1);
			if (settings.compressed) ftps.setTrustManager(TrustManagerUtils.getAcceptAllTrustManager());
			client = ftps;
		} else {
			client = new FTPClient();
		}
		// null is AUTO: the library's default encoding
		if (settings.charset != null) client.setControlEncoding(settings.charset);
		try {
			client.connect(settings.profileName, settings.port);
			if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
				String reply = client.getReplyString();
				disconnect();
				throw new ConnectException(reply);
			}
		} catch (IOException e) {
			disconnect();
			throw new ConnectException(settings.profileName + ":" + settings.port + ": " + e.getMessage());
		}
		try {
			String user = settings.host == null ? "anonymous" : settings.host;
			if (!client.login(user, settings.remotePath == null ? "" : settings.remotePath)) {
				String reply = client.getReplyString();
				disconnect();
				throw new LoginException(reply == null ? "Login failed" : reply.trim());
			}
			if (client instanceof FTPSClient) {
				((FTPSClient) client).execPBSZ(0);
				((FTPSClient) client).execPROT("P");
			}
			if (settings.enabled) client.enterLocalPassiveMode();
			else client.enterLocalActiveMode();
			client.setFileType(FTP.BINARY_FILE_TYPE);
		} catch (IOException e) {
			disconnect();
			throw new ConnectException(e.getMessage());
		}
	}

	/**
	 * Logs out and closes the connection; a connection already gone is left as it is.
	 */
	public void disconnect() {
		if (!client.isConnected()) return;
		try {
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
