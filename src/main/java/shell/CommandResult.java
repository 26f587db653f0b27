/*
 * Holds a command's exit outcome and printed text; it is built only inside the shell package and
 * read through isSuccess and output.
 */
package shell;

/**
 * The outcome of one command: success is exit status 0. output is what the command printed
 * (stdout and stderr), and null when the command could not be run at all.
 */
public final class CommandResult {
	public final String output;
	private final boolean success;

	CommandResult(boolean success, String output) {
		this.success = success;
		this.output = output;
	}

	public boolean isSuccess() {
		return success;
	}
}
