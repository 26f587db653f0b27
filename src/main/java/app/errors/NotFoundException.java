/*
 * Checked exception that holds a message text and nothing else.
 */
package app.errors;

public class NotFoundException extends Exception {
	public NotFoundException(String message) {
		super(message);
	}
}
