package app.rows;

import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Holds one app choice: its title, subtitle, URI and ResolveInfo.
 */
final class AppEntry {
	AppEntry(OpenWithItem owner)
	{
		this.owner=owner;
	}
	private OpenWithItem owner;
		String title;
		String subtitle;
		Uri uri;
		ResolveInfo info;}
