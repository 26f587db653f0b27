/*
 * Checked exception with only a message; ConnectionSession throws it when a login is refused.
 */
package app.errors;

public class LoginException extends Exception {
	public LoginException(String message) {
		super(message);
	}
}
