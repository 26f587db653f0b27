package app.rows;

import android.view.View;

/**
 * Launches the installed copy of the owner row's package.
 */
final class OpenAppClickListener implements View.OnClickListener {
	OpenAppClickListener(InstalledAppAdapter owner)
	{
		this.owner=owner;
	}
	private InstalledAppAdapter owner;
	@Override
	public final void onClick(View v) {
		// packages without a launcher activity have no launch intent
		if(owner.launchIntent!=null)owner.activity.startActivity(owner.launchIntent);
	}

}
