/*
 * Asks the system media scanner to index one file path, with no MIME type and no completion
 * callback.
 */
package com.rc.fileslick;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaScanner {
	
	public static void scanFile(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
	}
}
