package util;

import android.util.Base64;

/**
 * Text form of serialized objects kept in the preferences (BusyboxInstaller.serialize/deserialize):
 * Base64 through android.util.Base64.
 */
public final class TextCodec {
	private TextCodec() {
	}

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
