package app.rows;

import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Holds one app choice: its MIME type, action, URI and ResolveInfo.
 */
final class AppEntry {
	AppEntry(OpenWithItem owner)
	{
		this.owner=owner;
	}
	private OpenWithItem owner;
		String mimeType;
		String action;
		Uri uri;
		ResolveInfo info;}
