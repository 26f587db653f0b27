package app.rows;

final class RefreshTask implements Runnable {
	private LoadRowTask adapter;


	RefreshTask(LoadRowTask adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		try {
			// Loaded and refreshed before the notify, so the redraw sees the new rows.
			this.adapter.adapter.loaded = true;
			this.adapter.adapter.refresh();
			this.adapter.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
