/*
 * Keeps at most one root and one plain shell process alive and sends each command to the one asked
 * for. run picks or restarts the shell under the class lock and records it as current. exec then
 * holds that shell's lock, writes the command and reads until the marker line arrives. A failed
 * start, an end of output or any exception returns a failed result with null output and marks the
 * shell closed, so the next run starts a new process.
 */
package shell;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Runs commands one at a time in a kept shell: "su" for root, "sh" otherwise. Each command is
 * followed by an echo of a marker and its exit status, which ends the read of its output. A
 * shell that ends is started again on the next command.
 */
public final class ShellExecutor {

	/** The shell that ran the last command; its log is what the root folder menu shows. */
	public static ShellExecutor current;
	private static ShellExecutor root, plain;

	/**
	 * One HTML line per command run, "#" before those run as root and "$" before the others; both
	 * shells share it. Safe to read while commands run.
	 */
	public final List<String> log;

	private final Process process;
	private final DataOutputStream stdin;
	private final Reader stdout;
	/**
	 * Each shell gets its own random marker, so ordinary command output is unlikely to contain it.
	 */
	private final String marker = UUID.randomUUID().toString();
	private final boolean asRoot;
	private volatile boolean closed;

	private ShellExecutor(boolean asRoot, List<String> log) throws IOException {
		this.log = log;
		this.asRoot = asRoot;
		process = new ProcessBuilder(asRoot ? "su" : "sh").redirectErrorStream(true).start();
		stdin = new DataOutputStream(process.getOutputStream());
		stdout = new InputStreamReader(process.getInputStream(), "UTF-8");
	}

	public static CommandResult run(String command, boolean asRoot, OutputHandler handler) {
		ShellExecutor shell;
		synchronized (ShellExecutor.class) {
			shell = asRoot ? root : plain;
			if (shell == null || shell.closed) {
				try {
					// A new shell takes over the current shell's log, so the root and plain shells
					// write one shared list.
					shell = new ShellExecutor(asRoot, current == null ? new CopyOnWriteArrayList<String>() : current.log);
				} catch (IOException e) {
					e.printStackTrace();
					return new CommandResult(false, null);
				}
				if (asRoot) root = shell; else plain = shell;
			}
			current = shell;
		}
		return shell.exec(command, handler);
	}

	private synchronized CommandResult exec(String command, OutputHandler handler) {
		// A shell that was closed after run chose it is replaced by going through run again.
		if (closed) return run(command, asRoot, handler);
		log.add("<font color=\"#00ff00\">" + (asRoot ? "# " : "$ ") + TextUtils.htmlEncode(command) + "</font><br/>");
		StringBuilder all = new StringBuilder();
		StringBuilder seen = new StringBuilder();
		char[] buf = new char[4096];
		try {
			stdin.write((command + "\necho " + marker + " $?\n").getBytes("UTF-8"));
			stdin.flush();
			int end;
			// Reading goes on until both the marker and the newline after it have arrived. For
			// "ls", the text "a\nb\n<marker> 0\n" gives status "0", so success, with output
			// "a\nb\n".
			while ((end = all.indexOf(marker)) < 0 || all.indexOf("\n", end) < 0) {
				int n = stdout.read(buf);
				if (n < 0) {
					close();
					return new CommandResult(false, null);
				}
				all.append(buf, 0, n);
				if (handler != null) {
					// The handler gets its own buffer, so clearing it loses no text from the
					// result.
					seen.append(buf, 0, n);
					handler.onOutput(seen, stdin);
				}
			}
			String status = all.substring(end + marker.length(), all.indexOf("\n", end)).trim();
			return new CommandResult("0".equals(status), all.substring(0, end));
		} catch (Exception e) {
			// The shell may be left inside the command, so it is ended and started anew next time.
			e.printStackTrace();
			close();
			return new CommandResult(false, null);
		}
	}

	private void close() {
		closed = true;
		try {
			stdin.close();
		} catch (IOException e) {
			// the shell has already gone
		}
		process.destroy();
	}

	/** Ends the kept shells; their logs stay, and the next command starts a new shell. */
	public static synchronized void closeAll() {
		if (root != null) root.close();
		if (plain != null) plain.close();
	}
}
