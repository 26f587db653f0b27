/*
 * Checked exception with a message only; it has no other state.
 */
package app.errors;

public class ObexProtocolException extends Exception {
	public ObexProtocolException(String message) {
		super(message);
	}
}
