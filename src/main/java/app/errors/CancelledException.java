/*
 * Checked exception that carries only a message text and no cause.
 */
package app.errors;

public class CancelledException extends Exception {
	public CancelledException(String message) {
		super(message);
	}
}
