/*
 * Runs the host's startup, reached through the timer task that created it.
 */
package hu.calneno.payment;

final class RefreshRunnable implements Runnable {

	final RefreshTimerTask task;

	RefreshRunnable(RefreshTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.host.startup();
	}

}
