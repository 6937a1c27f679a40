/*
 * Runs on the Timer thread and posts a RefreshRunnable so the host's startup runs on the
 * activity's UI thread.
 */
package hu.calneno.payment;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

	final CsekkApplication host;

	RefreshTimerTask(CsekkApplication host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.activity.runOnUiThread(new RefreshRunnable(this));
	}

}
