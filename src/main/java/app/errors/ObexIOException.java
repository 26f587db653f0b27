/*
 * Checked exception carrying a message string, with no cause attached.
 */
package app.errors;

public class ObexIOException extends Exception {
	public ObexIOException(String message) {
		super(message);
	}
}
