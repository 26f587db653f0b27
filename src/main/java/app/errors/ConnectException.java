/*
 * Checked exception with only a message; ConnectionSession throws it when a connection fails.
 */
package app.errors;

public class ConnectException extends Exception {
	public ConnectException(String message) {
		super(message);
	}
}
