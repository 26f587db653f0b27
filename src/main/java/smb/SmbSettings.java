/*
 * Buffers jcifs settings in a Properties map and copies them into jcifs.Config when apply runs,
 * then clears the buffer; a key set twice keeps its last value.
 */
package smb;

import java.util.Properties;

import jcifs.Config;

/**
 * jcifs client properties: set() collects them, apply() hands them all to jcifs.Config at once.
 */
public final class SmbSettings {
	private static final Properties pending = new Properties();

	public static void set(String key, String value) {
		pending.setProperty(key, value);
	}

	public static void apply() {
		for (String key : pending.stringPropertyNames()) {
			Config.setProperty(key, pending.getProperty(key));
		}
		pending.clear();
	}
}
