/*
 * Opens the package's market page with an ACTION_VIEW intent built from the adapter's marketUrl.
 */
package app.rows;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketLinkClickListener implements View.OnClickListener {
	private ApkDetailsAdapter owner;
	MarketLinkClickListener(ApkDetailsAdapter owner)
	{
		this.owner=owner;
	}
	@Override public final void onClick(View v) {
		owner.activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(owner.marketUrl)));}}
