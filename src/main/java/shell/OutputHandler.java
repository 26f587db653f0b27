/*
 * Callback that lets a caller watch a running command's output and write answers, such as a reply
 * to a prompt, back to it.
 */
package shell;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sees a command's output as it arrives. output holds what arrived so far (a handler may clear
 * it once it has answered a prompt); stdin goes to the running command.
 */
public interface OutputHandler {
	void onOutput(StringBuilder output, DataOutputStream stdin) throws IOException;
}
