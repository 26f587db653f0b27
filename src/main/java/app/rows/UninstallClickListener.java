/*
 * Opens the system uninstall prompt for the installed package, using ACTION_DELETE on a package:
 * URI built from the adapter's packageName.
 */
package app.rows;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UninstallClickListener implements View.OnClickListener {
	UninstallClickListener(InstalledAppAdapter owner)
	{
		this.owner=owner;
	}
	private InstalledAppAdapter owner;
	@Override
	public final void onClick(View v) {
		Uri packageUri = Uri.parse("package:" + owner.packageName); 
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri); 
		owner.activity.startActivity(uninstallIntent);
	}

}
