/*
 * Marks the task's adapter loaded, refreshes it, then notifies it so rebinding sees the new state;
 * any exception is printed, not thrown.
 */
package app.rows;

final class RefreshTask implements Runnable {
	private LoadRowTask task;


	RefreshTask(LoadRowTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			this.task.adapter.loaded = true;
			this.task.adapter.refresh();
			this.task.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
