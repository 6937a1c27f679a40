/*
 * Calls Database.isCreated() and then the host's handleSessionTimeout, in that order, on the UI
 * thread where SyncTimerTask posts it.
 */
package hu.calneno.payment;

import hu.calneno.session.Database;

final class SyncFinishRunnable implements Runnable {

	final SyncTimerTask task;

	SyncFinishRunnable(SyncTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Database.getInstance().isCreated();
		task.host.handleSessionTimeout();
	}

}
