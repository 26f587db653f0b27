/*
 * Runs one section's load on the executor, then posts a RefreshTask to the UI thread. Any failure,
 * including interruption by cancelAll, is printed and skips the refresh.
 */
package app.rows;

import android.view.View;

final class LoadRowTask implements Runnable {
	private int position ; private View view; final DetailAdapter adapter;
	public LoadRowTask(DetailAdapter adapter, View v, int position)
	{
		this.adapter=adapter;
		this.view=v;
		this.position=position;}
	@Override public final void run() {
		try {
			adapter.load();
			adapter.activity.runOnUiThread(new RefreshTask(this));
		} catch (Exception e) {e.printStackTrace(); }
	  }}
